// Stand-in for EaseUI's EaseConversationInfo: a list row's conversation.
package com.hyphenate.easeui.modules.conversation;

public class EaseConversationInfo {
    private final Object info;

    public EaseConversationInfo(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
