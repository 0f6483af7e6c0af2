/*
 * Lets the user pick more members of a channel to add to a running call, then sends the chosen
 * UIDs to the room. getData loads the channel members and builds GroupMemberEntity rows with a
 * remark-aware pinyin key. Members passed in through selectedList are shown checked but locked.
 * Tapping a row in the vertical list toggles it and mirrors it into the horizontal selected list,
 * which keeps an itemType 1 entry at its end; tapping a chip twice removes it. checkSelect updates
 * the confirm button after every change, and rightButtonClick sends the picks to invokeJoinRoom.
 */
package com.chat.rtc.multi

import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chat.base.base.WKBaseActivity
import com.chat.base.config.WKConfig
import com.chat.base.utils.WKReader
import com.chat.base.utils.WKToastUtils
import com.chat.rtc.R
import com.chat.rtc.WKRTCApplication
import com.chat.rtc.databinding.ChooseCallMembersLayoutBinding
import com.chat.rtc.service.RTCModel
import com.github.promeg.pinyinhelper.Pinyin
import com.xinbida.wukongim.WKIM
import com.xinbida.wukongim.entity.WKChannel
import com.xinbida.wukongim.entity.WKChannelMember
import java.util.Locale

@Suppress("DEPRECATION")
class ChooseRTCMemberActivity : WKBaseActivity<ChooseCallMembersLayoutBinding>() {
    /**
     * Backs the full member list; its data is swapped between allList and a filtered list by
     * searchUser.
     */
    lateinit var adapter: ChooseMemberAdapter
    private var rightBtn: TextView? = null
    /**
     * Holds the picked members followed by one itemType 1 entry, so the count of real picks is
     * itemCount - 1.
     */
    private lateinit var selectedAdapter: ChooseUserSelectedAdapter
    /**
     * Snapshot built by getData; searchUser filters it without changing it. It holds the same
     * entity objects shown by adapter, so checked flags survive filtering.
     */
    private var allList: List<GroupMemberEntity>? = null
    private var channelID: String? = null
    private var channelType: Byte = 2
    private var selectedList: ArrayList<String>? = null
    /**
     * How many new members may still be picked, out of 9 in total. For example, 3 UIDs in
     * selectedList leave 6.
     */
    private var maxSelectCount = 9


    override fun getViewBinding(): ChooseCallMembersLayoutBinding {
        return ChooseCallMembersLayoutBinding.inflate(layoutInflater)
    }

    override fun initPresenter() {
        super.initPresenter()
        channelID = intent.getStringExtra("channelID")
        channelType = intent.getByteExtra("channelType", 2.toByte())
        selectedList = intent.getStringArrayListExtra("selectedList")
        // Members already in the call use up part of the 9-person limit.
        if (selectedList != null) maxSelectCount = 9 - selectedList!!.size
    }

    override fun getRightBtnText(titleRightBtn: Button): String {
        // Kept so that checkSelect can later change this button's text, enabled state and alpha.
        rightBtn = titleRightBtn
        return getString(R.string.sure)
    }

    override fun rightButtonClick() {
        super.rightButtonClick()
        if (selectedAdapter.data.size > 0) {
            val list: MutableList<String> = ArrayList()
            for (i in 0 until selectedAdapter.data.size) {
                // Entries whose member is null are skipped, as are blank UIDs.
                if (selectedAdapter.data[i].member != null) {
                    if (!TextUtils.isEmpty(selectedAdapter.data[i].member.memberUID)) {
                        list.add(selectedAdapter.data[i].member.memberUID)
                    }
                }
            }
            // Sends nothing unless a callback is registered, a room exists and at least one UID
            // was collected.
            if (WKRTCApplication.instance.iChooseMembersBack != null && !TextUtils.isEmpty(WKRTCApplication.instance.roomID) && WKReader.isNotEmpty(
                    list
                )
            ) {
                showTitleRightLoading()
                // The button stays hidden while the request runs and comes back when the callback
                // fires, whatever the result.
                showOrHideRightBtn(false)
                RTCModel.getInstance()
                    .invokeJoinRoom(WKRTCApplication.instance.roomID, list) { code, msg ->
                        showOrHideRightBtn(true)
                        hideTitleRightLoading()
                        // Only code 200 hands the list to the registered callback and closes the
                        // screen; any other code shows the server message.
                        if (code == 200) {
                            WKRTCApplication.instance.iChooseMembersBack!!.onBack(list)
                            finish()
                        } else {
                            showToast(msg)
                        }
                    }
            }
        }

    }

    override fun initView() {
        adapter = ChooseMemberAdapter()
        wkVBinding.recyclerView.layoutManager =
            LinearLayoutManager(this@ChooseRTCMemberActivity, RecyclerView.VERTICAL, false)
        wkVBinding.recyclerView.adapter = adapter
        (wkVBinding.selectUserRecyclerView.itemAnimator!! as DefaultItemAnimator).supportsChangeAnimations =
            false
        selectedAdapter = ChooseUserSelectedAdapter(object : ChooseUserSelectedAdapter.IGetEdit {
            override fun onDeleted(uid: String) {
                // 同步选择列表选中项变动到全部列表
                for (i in 0 until adapter.data.size) {
                    if (adapter.data[i].member.memberUID == uid) {
                        // Locked rows, those already in the call, are never toggled from here.
                        if (adapter.data[i].isCanCheck == 1) {
                            adapter.data[i].checked =
                                if (adapter.data[i].checked == 1) 0 else 1
                            adapter.notifyItemChanged(i, adapter.data[i])
                            break
                        }
                    }
                }
                checkSelect()
            }

            override fun searchUser(key: String) {
                this@ChooseRTCMemberActivity.searchUser(key)
            }
        })
        wkVBinding.selectUserRecyclerView.layoutManager =
            LinearLayoutManager(this@ChooseRTCMemberActivity, RecyclerView.HORIZONTAL, false)
        wkVBinding.selectUserRecyclerView.adapter = selectedAdapter
        val entity = GroupMemberEntity()
        // The itemType 1 entry is added once and kept last; new picks are inserted just before it.
        entity.itemType = 1
        selectedAdapter.addData(entity)
    }

    override fun initListener() {
        selectedAdapter.setOnItemClickListener { _, _, position ->
            val entity = selectedAdapter.getItem(position)
            if (entity != null) {
                if (entity.itemType == 0) {
                    // The first tap only marks the chip for deletion and redraws it; a second tap
                    // on a marked chip removes it.
                    if (!entity.isSetDelete) {
                        entity.isSetDelete = true
                        selectedAdapter.notifyItemChanged(position, entity)
                        return@setOnItemClickListener
                    }
                    for (i in 0 until adapter.data.size) {
                        // The UID is compared without regard to case here, while the other UID
                        // comparisons in this class are exact.
                        if (adapter.data[i].member.memberUID.equals(
                                entity.member.memberUID,
                                ignoreCase = true
                            )
                        ) {
                            if (adapter.data[i].isCanCheck == 1) {
                                adapter.data[i].checked =
                                    if (adapter.data[i].checked == 1) 0 else 1
                                adapter.notifyItemChanged(i, adapter.data[i])
                                // 重置所有已选项的删除状态
                                for (j in 0 until selectedAdapter.data.size) {
                                    // Clears the pending delete mark on every chip, so no other
                                    // chip stays marked after one is removed.
                                    selectedAdapter.data[j].isSetDelete = false
                                }
                                // The chip is removed only when its checkable row was found in
                                // adapter.data. If the current search result hides that row, the
                                // chip stays.
                                selectedAdapter.removeAt(position)
                                checkSelect()
                                return@setOnItemClickListener
                            }
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position)
            if (entity != null) {
                //最大限制选择人数 不能超过 9人
                if (entity.checked == 0 && maxSelectCount != -1 && selectedAdapter.itemCount - 1 >= maxSelectCount) {
                    val toast = String.format(getString(R.string.call_max_count), maxSelectCount)
                    WKToastUtils.getInstance().showToastNormal(toast)
                    return@setOnItemClickListener
                }
                // 不能选择的做不动态
                if (entity.isCanCheck == 1) {
                    entity.checked = if (entity.checked == 1) 0 else 1
                    adapter.notifyItemChanged(position, entity)
                    checkSelect()
                    if (entity.checked == 1) {
                        val member = GroupMemberEntity()
                        member.member = WKChannelMember()
                        member.member.memberUID = entity.member.memberUID
                        member.member.memberName = entity.member.memberName
                        member.member.memberRemark = entity.member.memberRemark
                        // Inserted at size - 1, so the itemType 1 entry stays last; the copy holds
                        // only the UID, name and remark.
                        selectedAdapter.addData(selectedAdapter.data.size - 1, member)
                        wkVBinding.selectUserRecyclerView.scrollToPosition(selectedAdapter.data.size - 1)
                    } else {
                        // On uncheck, the first chip with the same UID is removed; the itemType 1
                        // entry is skipped.
                        for (i in 0 until selectedAdapter.data.size) {
                            if (selectedAdapter.data[i].itemType == 0) {
                                if (selectedAdapter.data[i].member.memberUID == entity.member.memberUID) {
                                    selectedAdapter.removeAt(i)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        getData()
    }

    private fun searchUser(content: String) {
        // An empty key restores the full list, so the same objects and checked flags come back.
        if (TextUtils.isEmpty(content)) {
            adapter.setList(allList)
            return
        }
        val searchList: MutableList<GroupMemberEntity> = ArrayList()
        // A member matches if its name, its remark or its pinyin key contains the key, ignoring
        // case. Later fields are only tried when earlier ones did not match.
        for (i in allList!!.indices) {
            var isAdd = false
            if (!TextUtils.isEmpty(allList!![i].member.memberName)) {
                if (allList!![i].member.memberName.lowercase(Locale.getDefault()).contains(
                        content.lowercase(Locale.getDefault())
                    )
                ) {
                    isAdd = true
                }
            }
            if (!isAdd && !TextUtils.isEmpty(allList!![i].member.memberRemark)) {
                if (allList!![i].member.memberRemark.lowercase(Locale.getDefault()).contains(
                        content.lowercase(Locale.getDefault())
                    )
                ) {
                    isAdd = true
                }
            }
            if (!isAdd) {
                if (allList!![i].pinyin.lowercase(Locale.getDefault()).contains(
                        content.lowercase(Locale.getDefault())
                    )
                ) {
                    isAdd = true
                }
            }
            if (isAdd) {
                searchList.add(allList!![i])
            }
        }
        adapter.setList(searchList)
    }

    private fun getData() {
        // The member list is read once, and the profile info for all UIDs is then fetched in one
        // batch call with channel type 1.
        val members = WKIM.getInstance().channelMembersManager.getMembers(channelID, channelType)
        val uidList: MutableList<String?> = ArrayList()
        for (channelMember in members) {
            if (channelMember != null) {
                if (!TextUtils.isEmpty(channelMember.memberUID)) {
                    uidList.add(channelMember.memberUID)
                }
            }
        }
        val infoList =
            WKIM.getInstance().channelManager.getWithChannelIdsAndChannelType(uidList, 1.toByte())
        val list: MutableList<GroupMemberEntity> = ArrayList()
        for (i in members.indices) {
            // Blank UIDs, the two fixed UIDs and the current user never appear in the list.
            if (!TextUtils.isEmpty(members[i].memberUID)
                &&
                members[i].memberUID != "u_10000" && members[i].memberUID != "fileHelper"
                &&
                members[i].memberUID != WKConfig.getInstance().uid
            ) {
                val entity = GroupMemberEntity()
                entity.member = members[i]
                var wkChannel: WKChannel? = null
                if (WKReader.isNotEmpty(infoList)) {
                    for (child in infoList) {
                        // A linear scan per member, matching on UID and channel type 1.
                        if (child.channelID == members[i].memberUID && child.channelType.toInt() == 1) {
                            wkChannel = child
                            break
                        }
                    }
                }
                if (wkChannel != null) {
                    if (!TextUtils.isEmpty(wkChannel.channelRemark)) {
                        // A non-empty channel remark overwrites the member's remark, so display
                        // and search use it.
                        entity.member.memberRemark = wkChannel.channelRemark
                    }
                }
                // The pinyin key comes from the remark, or from the name when the remark is empty.
                // Names that are empty or start with a digit get "#". For example, "5abc" becomes
                // "#".
                var showName = entity.member.memberRemark
                if (TextUtils.isEmpty(showName)) {
                    showName = entity.member.memberName
                }
                if (!TextUtils.isEmpty(showName)) {
                    if (isStartNum(showName)) {
                        entity.pinyin = "#"
                    } else {
                        entity.pinyin = Pinyin.toPinyin(showName, "").uppercase(Locale.getDefault())
                    }
                } else {
                    entity.pinyin = "#"
                }
                entity.isCanCheck = 1
                if (selectedList != null && selectedList!!.isNotEmpty()) {
                    for (i1 in selectedList!!.indices) {
                        if (selectedList!![i1] == entity.member.memberUID) {
                            // Members already in the call start checked and locked. checkSelect
                            // does not count them.
                            entity.checked = 1
                            entity.isCanCheck = 0
                            break
                        }
                    }
                }
                list.add(entity)
            }
        }
        allList = list
        adapter.setList(allList)
    }

    private fun checkSelect() {
        var sum = 0
        for (i in adapter.data.indices) {
            // Counts only new picks. Locked rows are checked but not counted, so the button shows,
            // for example, "(2)" after two new picks.
            if (adapter.data[i].checked == 1 && adapter.data[i].isCanCheck == 1) sum++
        }
        if (sum > 0) {
            rightBtn!!.text = String.format("%s(%s)", getString(R.string.sure), sum)
            rightBtn!!.isEnabled = true
            rightBtn!!.alpha = 1f
        } else {
            rightBtn!!.setText(R.string.sure)
            rightBtn!!.isEnabled = false
            // With nothing picked, the button is disabled and dimmed to 0.2 alpha.
            rightBtn!!.alpha = 0.2f
        }
    }

    private fun isStartNum(str: String): Boolean {
        // The caller has already checked that str is not empty, so str[0] cannot throw here.
        return Character.isDigit(str[0])
    }
}
