// Stand-in for the chat server's RTC API: rooms in memory, invites to them over HTTP on this machine.
package com.chat.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RTCServer(port: Int, vararg roomIDs: String) {
    val rooms = ConcurrentHashMap(roomIDs.associateWith { CopyOnWriteArrayList<String>() })
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port get() = server.address.port

    init {
        server.createContext("/rtc/rooms/", ::invoke)
        server.start()
    }

    fun stop() = server.stop(0)

    // POST /rtc/rooms/{roomID}/invoke with a JSON array of uids: 200 adds them to a known room, else 404.
    private fun invoke(exchange: HttpExchange) {
        val roomID = exchange.requestURI.path.split("/")[3]
        val body = exchange.requestBody.reader().readText()
        val room = rooms[roomID]
        if (room != null) {
            room.addAll(Regex("\"([^\"]*)\"").findAll(body).map { it.groupValues[1] })
            println("room $roomID invited $body")
        }
        val response = (if (room != null) "{\"msg\":\"ok\"}" else "{\"msg\":\"room not found\"}").toByteArray()
        exchange.sendResponseHeaders(if (room != null) 200 else 404, response.size.toLong())
        exchange.responseBody.write(response)
        exchange.close()
    }

    companion object {
        // Arguments: PORT ROOM_ID...
        @JvmStatic
        fun main(args: Array<String>) {
            RTCServer(args[0].toInt(), *args.copyOfRange(1, args.size))
        }
    }
}
