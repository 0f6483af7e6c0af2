package com.chat.rtc

// The call screen sets the room and the callback before it opens the choose screen.
class WKRTCApplication {
    var roomID = ""
    var iChooseMembersBack: IChooseMembersBack? = null

    interface IChooseMembersBack {
        fun onBack(uids: List<String>)
    }

    companion object {
        val instance = WKRTCApplication()
    }
}
