/*
 * Sends room invites over HttpURLConnection. The URL is apiURL with rtc/rooms/{roomID}/invoke
 * appended, so apiURL must end in a slash. One shared instance serves every caller and holds no
 * state.
 */
package com.chat.rtc.service

import android.os.Handler
import android.os.Looper
import com.chat.base.config.WKConfig
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class RTCModel {

    // Posts the uids to the room on a worker thread; iResult gets the HTTP status and the server's msg on the main thread.
    fun invokeJoinRoom(roomID: String, uids: List<String>, iResult: (code: Int, msg: String) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // code stays -1 when the request fails before a status arrives, and msg then carries
            // the exception's text.
            var code = -1
            var msg: String
            try {
                val connection = URL(WKConfig.getInstance().apiURL + "rtc/rooms/$roomID/invoke").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(JSONArray(uids).toString().toByteArray()) }
                code = connection.responseCode
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                // A body without msg gives an empty string. A body that is not JSON throws after
                // code is set, so iResult gets the real status along with the exception text.
                msg = JSONObject(stream.reader().readText()).optString("msg")
            } catch (e: Exception) {
                msg = e.toString()
            }
            handler.post { iResult(code, msg) }
        }.start()
    }

    companion object {
        private val rtcModel = RTCModel()

        fun getInstance() = rtcModel
    }
}
