package com.chat.base.config

// The signed-in user and the server's base address ("http://host:port/v1/"); the rest of the app sets both.
class WKConfig {
    var uid: String? = null
    var apiURL = ""

    companion object {
        private val instance = WKConfig()

        fun getInstance() = instance
    }
}
