// Stand-in for the Easemob chat SDK's EMClient: one local client that keeps the signed-in user and its conversations.
package com.hyphenate.chat;

import android.content.Context;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing here; the SDK's init sets up the client with these options.
     */
    public void init(Context context, EMOptions options) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Signs out: the user and its conversations are dropped. */
    public int logout(boolean unbindToken) {
        currentUser = null;
        chatManager.clear();
        return 0;
    }
}
