// Stand-in for the IM SDK's channel entity: the fields this module reads.
package com.xinbida.wukongim.entity;

public class WKChannel {
    public String channelID;
    public byte channelType;
    public String channelRemark;
}
