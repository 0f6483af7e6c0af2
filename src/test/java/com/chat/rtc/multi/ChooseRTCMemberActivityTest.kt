/*
 * Drives the member-picking screen only through its views (list taps, chip taps, the search box,
 * delete keys and the right button) and reads the results back as row and bar strings.
 * confirmInRoom points RTCModel at a local RTCServer, so the invite makes a real HTTP round trip.
 * The helpers idle the main looper before reaching RecyclerView children so that pending layout
 * runs first.
 */
package com.chat.rtc.multi

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chat.base.config.WKConfig
import com.chat.rtc.R
import com.chat.rtc.WKRTCApplication
import com.chat.server.RTCServer
import com.xinbida.wukongim.WKIM
import com.xinbida.wukongim.entity.WKChannel
import com.xinbida.wukongim.entity.WKChannelMember
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Syncs a new group into the IM SDK (u1 to u10, u2 with the contact remark "Boss", beside u_10000, fileHelper
// and the user "me") and starts the screen on it as the call screen does.
fun startChooseScreen(selectedList: ArrayList<String>): ChooseRTCMemberActivity {
    // A new id per call keeps each test's members apart, since WKIM.getInstance() is one shared
    // store whose save only appends.
    val groupID = "g" + System.nanoTime()
    // The uids and names are zipped in order, so u1 is 张三, u2 is Bob and u3 is "3 Carol", a name
    // that starts with a digit.
    val names = listOf("System", "File helper", "Me", "张三", "Bob", "3 Carol", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jo")
    WKIM.getInstance().channelMembersManager.save((listOf("u_10000", "fileHelper", "me") + (1..10).map { "u$it" }).zip(names) { uid, name ->
        WKChannelMember().apply { channelID = groupID; channelType = 2; memberUID = uid; memberName = name }
    })
    WKIM.getInstance().channelManager.save(listOf(WKChannel().apply { channelID = "u2"; channelType = 1; channelRemark = "Boss" }))
    WKConfig.getInstance().uid = "me"
    val intent = Intent(RuntimeEnvironment.getApplication(), ChooseRTCMemberActivity::class.java)
        .putExtra("channelID", groupID).putExtra("channelType", 2.toByte()).putStringArrayListExtra("selectedList", selectedList)
    return Robolectric.buildActivity(ChooseRTCMemberActivity::class.java, intent).setup().get()
}

// The title bar is the first child of the base activity's layout; the right button is the bar's last child.
fun ChooseRTCMemberActivity.rightButton() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    .let { ((it as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1) as Button }

/**
 * A 2000dp-tall screen lets all ten rows lay out. findViewHolderForAdapterPosition gives null for
 * a row off screen, and the !! in click would then throw.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ChooseRTCMemberActivityTest {
    private fun ChooseRTCMemberActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)!!
    private fun ChooseRTCMemberActivity.bar() = findViewById<RecyclerView>(R.id.selectUserRecyclerView)!!
    private fun ChooseRTCMemberActivity.rows() = adapter.data.map { it.member.memberUID + ":" + it.checked }
    // The right button's text and whether it is enabled, or "hidden"; then the chips' uids (null: the search box).
    private fun ChooseRTCMemberActivity.state() = rightButton().run { if (isShown) "$text $isEnabled" else "hidden" } + " " +
        (bar().adapter as ChooseUserSelectedAdapter).data.map { it.member?.memberUID }

    private fun RecyclerView.click(vararg positions: Int) = positions.forEach {
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(it)!!.itemView.performClick()
    }

    private fun ChooseRTCMemberActivity.searchBox() = bar().let { it.getChildAt(it.childCount - 1) as EditText }

    private fun ChooseRTCMemberActivity.pressDelete() {
        shadowOf(Looper.getMainLooper()).idle()
        // Only the down event is sent, which is the one the bar's key listener acts on.
        searchBox().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    @Test
    fun opensWithTheGroupsMembers() {
        val activity = startChooseScreen(arrayListOf("u3"))
        // The rows keep uid order and leave out u_10000, fileHelper and the signed-in me. The
        // preselected u3 is ticked.
        assertEquals((1..10).map { "u$it:" + (if (it == 3) 1 else 0) }, activity.rows())
        assertEquals("Boss", activity.list().getChildAt(1).findViewById<TextView>(R.id.nameTv)!!.text.toString())
        // The expected pinyin is uppercase: 张三 gives ZHANGSAN, u2 gives BOSS from its remark, and
        // "3 Carol" gives #.
        assertEquals(listOf("ZHANGSAN", "BOSS", "#"), activity.adapter.data.take(3).map { it.pinyin })
        activity.list().click(2)
        assertEquals("u3:1", activity.rows()[2])
        // Tapping the preselected u3 leaves it ticked, and it gets no chip.
        assertEquals("OK true [null]", activity.state())
    }

    @Test
    fun picksAndUnpicksUpToTheLimit() {
        val activity = startChooseScreen(arrayListOf("u8", "u9", "u10"))
        activity.list().click(0, 1)
        assertEquals("OK(2) true [u1, u2, null]", activity.state())
        activity.list().click(0, 1)
        // Unpicking every new pick drops the count and disables the button.
        assertEquals("OK false [null]", activity.state())
        // With u8 to u10 preselected, the picks u1 to u6 raise no toast. The seventh pick, u7, is
        // refused, so unpicking u6 leaves five.
        activity.list().click(0, 1, 2, 3, 4, 5)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        activity.list().click(6)
        assertEquals(activity.getString(R.string.call_max_count, 6), ShadowToast.getTextOfLatestToast())
        activity.list().click(5)
        assertEquals("OK(5) true [u1, u2, u3, u4, u5, null]", activity.state())
    }

    @Test
    fun removesAPickFromTheSelectedBar() {
        val activity = startChooseScreen(arrayListOf())
        activity.list().click(0, 1, 2)
        // A first tap only marks the chip, so the bar reads the same.
        activity.bar().click(0)
        assertEquals("OK(3) true [u1, u2, u3, null]", activity.state())
        activity.bar().click(0)
        // The second tap removed u1. This delete only marks the last chip, u3, and the next delete
        // removes it.
        activity.pressDelete()
        assertEquals("OK(2) true [u2, u3, null]", activity.state())
        activity.pressDelete()
        assertEquals("OK(1) true [u2, null]", activity.state())
        // Both kinds of removal untick the member in the list, while u2 stays picked.
        assertEquals(listOf("u1:0", "u2:1", "u3:0"), activity.rows().take(3))
    }

    @Test
    fun searchesByNameRemarkAndPinyin() {
        val activity = startChooseScreen(arrayListOf())
        // BOB matches u2's name even though its row shows the remark Boss, and zhang matches the
        // pinyin of 张三. The rows filter as soon as setText returns.
        for ((query, found) in listOf("BOB" to "u2", "boss" to "u2", "zhang" to "u1")) {
            activity.searchBox().setText(query)
            assertEquals(listOf("$found:0"), activity.rows())
        }
        activity.searchBox().setText("")
        assertEquals(10, activity.rows().size)
    }

    /**
     * Port 0 takes any free port. The server is lazy, so only the confirm tests start one, and
     * JUnit's new instance per test gives each test its own server and list.
     */
    private val server by lazy { RTCServer(0, "room1") }
    private val back = ArrayList<String>()

    // Picks u1 and u3 and taps the right button, with the server's address and a callback that keeps the uids.
    private fun confirmInRoom(roomID: String) = startChooseScreen(arrayListOf()).apply {
        // RTCModel appends rtc/rooms/{roomID}/invoke, so this address must end in a slash.
        WKConfig.getInstance().apiURL = "http://127.0.0.1:${server.port}/"
        WKRTCApplication.instance.roomID = roomID
        WKRTCApplication.instance.iChooseMembersBack = object : WKRTCApplication.IChooseMembersBack {
            override fun onBack(uids: List<String>) {
                back.addAll(uids)
            }
        }
        list().click(0, 2)
        rightButton().performClick()
        assertEquals("hidden [u1, u3, null]", state())
        // The loop waits up to 501 rounds of 20 ms. Each idle runs what RTCModel posted to the
        // main looper, and the wait ends once the screen finishes or shows a toast.
        for (i in 0..500) {
            if (isFinishing || ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        server.stop()
    }

    @Test
    fun confirmSendsThePicksToTheRoom() {
        assertEquals(true, confirmInRoom("room1").isFinishing)
        // Only the new picks go to the room, and the same uids reach the callback.
        assertEquals(listOf("u1", "u3"), server.rooms["room1"])
        assertEquals(listOf("u1", "u3"), back)
    }

    @Test
    fun confirmToAnUnknownRoomStaysAndShowsTheServersMessage() {
        val activity = confirmInRoom("room2")
        // The server's 404 msg is shown as a toast, the button and the count come back, and the
        // callback never runs.
        assertEquals("room not found", ShadowToast.getTextOfLatestToast())
        assertEquals("OK(2) true [u1, u3, null]", activity.state())
        assertEquals(listOf(false, true), listOf(activity.isFinishing, back.isEmpty()))
    }
}
