/*
 * Opens the screen as the call screen would, with u3 preselected, and prints each row and the
 * right button's text for reading by hand. Nothing taps the button, so the local server gets no
 * request.
 */
package com.chat.rtc.multi

import com.chat.base.config.WKConfig
import com.chat.rtc.WKRTCApplication
import com.chat.server.RTCServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The start: Robolectric hosts the screen, opened as the call screen opens it. Asserts nothing.
@RunWith(RobolectricTestRunner::class)
class ChooseRTCMemberStart {
    @Test
    fun start() {
        val server = RTCServer(0, "room1")
        WKConfig.getInstance().apiURL = "http://127.0.0.1:${server.port}/"
        WKRTCApplication.instance.roomID = "room1"
        WKRTCApplication.instance.iChooseMembersBack = object : WKRTCApplication.IChooseMembersBack {
            override fun onBack(uids: List<String>) = println("invited: $uids")
        }
        val activity = startChooseScreen(arrayListOf("u3"))
        for (row in activity.adapter.data) {
            // ?: falls back only on null, so an empty remark prints as empty, unlike the adapter's
            // isEmpty check.
            println("${row.member.memberRemark ?: row.member.memberName} [${row.pinyin}] checked=${row.checked}")
        }
        println("right button: " + activity.rightButton().text)
        server.stop()
    }
}
