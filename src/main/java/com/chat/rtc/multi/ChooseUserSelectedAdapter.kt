/*
 * Reports to its owner only through IGetEdit: each edit of the search box goes to searchUser, and
 * a chip removed by the delete key goes to onDeleted with its uid. The deletion mark lives in each
 * entity's isSetDelete, which convert turns into the chip's color. The key listener finds the last
 * chip at size - 2, so chips must stay ahead of the box.
 */
package com.chat.rtc.multi

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chat.rtc.R

// The chips of the picks (itemType 0) and, last, the search box (itemType 1).
class ChooseUserSelectedAdapter(private val iGetEdit: IGetEdit) :
    BaseQuickAdapter<GroupMemberEntity>(R.layout.item_selected_user, R.layout.item_search_user) {

    /**
     * The entity's itemType is used as the view type, so chips and the box get separate holders.
     */
    override fun getItemViewType(position: Int) = data[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Holders whose root is not an EditText, which are the chips, get no listeners.
        val editText = holder.itemView as? EditText ?: return holder
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Clearing the box also reports, with an empty key.
            override fun afterTextChanged(s: Editable) = iGetEdit.searchUser(s.toString())
        })
        // In the empty box the first delete key marks the last chip, the second removes it.
        editText.setOnKeyListener { _, keyCode, event ->
            val position = data.size - 2
            // With [u1, u2, box] the last chip is index 1, which is u2. With the box alone the
            // index is -1 and the key does nothing.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && editText.length() == 0 && position >= 0) {
                val entity = data[position]
                if (entity.isSetDelete) {
                    removeAt(position)
                    iGetEdit.onDeleted(entity.member.memberUID)
                } else {
                    entity.isSetDelete = true
                    notifyItemChanged(position)
                }
            }
            // The listener returns false in every case, so the EditText still handles the key and
            // deletes typed text as usual.
            false
        }
        return holder
    }

    override fun convert(holder: RecyclerView.ViewHolder, item: GroupMemberEntity) {
        if (item.itemType != 0) return
        val textView = holder.itemView as TextView
        textView.text = if (TextUtils.isEmpty(item.member.memberRemark)) item.member.memberName else item.member.memberRemark
        // Blue, and red once marked for deletion.
        textView.setBackgroundColor(if (item.isSetDelete) 0xFFE53935.toInt() else 0xFF1E88E5.toInt())
    }

    interface IGetEdit {
        fun onDeleted(uid: String)
        fun searchUser(key: String)
    }
}
