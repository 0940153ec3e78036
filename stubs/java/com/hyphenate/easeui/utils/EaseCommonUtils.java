// Stand-in for EaseUI's EaseCommonUtils: the chat type number of a conversation (1 single, 2 group, 3 room).
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {
    public static int getChatType(EMConversation conversation) {
        return conversation.getType().ordinal() + 1;
    }
}
