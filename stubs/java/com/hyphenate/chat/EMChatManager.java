// Stand-in for the Easemob chat SDK's EMChatManager: keeps the conversations by id, in the order they were made.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    /** A new list each time, as the SDK's is. */
    public synchronized List<EMConversation> getAllConversationsBySort() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation c = conversations.get(id);
        if (c == null && createIfNotExists) conversations.put(id, c = new EMConversation(id, type));
        return c;
    }

    synchronized void clear() {
        conversations.clear();
    }
}
