// Stand-in for EaseUI's EaseEvent: what changed, by its type.
package com.hyphenate.easeui.model;

public class EaseEvent {
    public enum TYPE { GROUP, GROUP_LEAVE, CHAT_ROOM, CHAT_ROOM_LEAVE, CONTACT, MESSAGE, NOTIFY }

    public TYPE type;

    public boolean isMessageChange() {
        return type == TYPE.MESSAGE;
    }

    public boolean isNotifyChange() {
        return type == TYPE.NOTIFY;
    }

    public boolean isGroupChange() {
        return type == TYPE.GROUP;
    }

    public boolean isGroupLeave() {
        return type == TYPE.GROUP_LEAVE;
    }

    public boolean isChatRoomLeave() {
        return type == TYPE.CHAT_ROOM_LEAVE;
    }

    public boolean isContactChange() {
        return type == TYPE.CONTACT;
    }
}
