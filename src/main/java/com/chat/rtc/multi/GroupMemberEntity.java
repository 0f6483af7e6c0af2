package com.chat.rtc.multi;

import com.xinbida.wukongim.entity.WKChannelMember;

// A member in the list, or in the selected bar: itemType 0 a chip, 1 the search box (member null).
public class GroupMemberEntity {
    public WKChannelMember member;
    public int itemType;
    public int checked;
    public int isCanCheck;
    public boolean isSetDelete;
    public String pinyin;
}
