/*
 * Binds one member row. The name shows the remark unless it is null or empty, and then the member
 * name. The box is ticked when checked is 1 and drawn at 0.4 alpha when isCanCheck is not 1.
 */
package com.chat.rtc.multi

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chat.rtc.R

class ChooseMemberAdapter : BaseQuickAdapter<GroupMemberEntity>(R.layout.item_choose_member) {
    override fun convert(holder: RecyclerView.ViewHolder, item: GroupMemberEntity) {
        holder.itemView.findViewById<TextView>(R.id.nameTv)!!.text =
            if (TextUtils.isEmpty(item.member.memberRemark)) item.member.memberName else item.member.memberRemark
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkBox)!!
        checkBox.isChecked = item.checked == 1
        checkBox.alpha = if (item.isCanCheck == 1) 1f else 0.4f
    }
}
