/*
 * Opens a single chat screen: actionStart packs the conversation id, chat type and display name
 * into the launching intent, and onCreate reads only the name back, to set the window title.
 */
package cc.cybenia.edu.zhjx.HxHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * One chat, opened from the conversation list; titled with the other side's name.
 */
public class ChatActivity extends FragmentActivity {

    public static void actionStart(Context context, String conversationId, int chatType, String name) {
        context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("conversationId", conversationId)
                .putExtra("chatType", chatType)
                .putExtra("name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
    }
}
