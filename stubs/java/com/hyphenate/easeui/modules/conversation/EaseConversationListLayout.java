// Stand-in for EaseUI's EaseConversationListLayout: a list view of the chat client's conversations.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListLayout extends ListView {
    private final EaseConversationListAdapter adapter = new EaseConversationListAdapter();

    public EaseConversationListLayout(Context context) {
        super(context);
        setAdapter(adapter);
        setOnItemLongClickListener((AdapterView<?> parent, View v, int position, long id) ->
                adapter.longClick != null && adapter.longClick.onItemLongClick(v, position));
    }

    public EaseConversationListAdapter getListAdapter() {
        return adapter;
    }

    public EaseConversationInfo getItem(int position) {
        return adapter.getItem(position);
    }

    public void loadDefaultData() {
        List<EaseConversationInfo> items = new ArrayList<>();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversationsBySort()) items.add(new EaseConversationInfo(c));
        adapter.setData(items);
    }
}
