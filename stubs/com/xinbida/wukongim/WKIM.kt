// Stand-in for the IM SDK: keeps the channels and channel members that a sync brings (save) in memory.
package com.xinbida.wukongim

import com.xinbida.wukongim.entity.WKChannel
import com.xinbida.wukongim.entity.WKChannelMember

class WKIM {
    val channelMembersManager = ChannelMembersManager()
    val channelManager = ChannelManager()

    class ChannelMembersManager {
        // Members live only in this list, while the IM SDK keeps synced members in its local
        // database.
        private val members = ArrayList<WKChannelMember>()

        @Synchronized
        fun save(list: List<WKChannelMember>) = members.addAll(list)

        @Synchronized
        fun getMembers(channelID: String?, channelType: Byte) =
            members.filter { it.channelID == channelID && it.channelType == channelType }
    }

    class ChannelManager {
        private val channels = ArrayList<WKChannel>()

        @Synchronized
        fun save(list: List<WKChannel>) = channels.addAll(list)

        @Synchronized
        fun getWithChannelIdsAndChannelType(channelIDs: List<String?>, channelType: Byte) =
            channels.filter { it.channelID in channelIDs && it.channelType == channelType }
    }

    companion object {
        private val instance = WKIM()

        fun getInstance() = instance
    }
}
