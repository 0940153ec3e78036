// Stand-in for EaseUI's EaseConversationListAdapter: one row per conversation, showing its id; keeps the empty-layout id it is given.
package com.hyphenate.easeui.modules.conversation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.interfaces.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListAdapter extends BaseAdapter {
    private List<EaseConversationInfo> data = new ArrayList<>();
    int emptyLayoutId;
    OnItemLongClickListener longClick;

    /**
     * Only stored here, so no empty view is ever shown, whereas EaseUI's RecyclerView-based
     * adapter shows this layout when it has no data.
     */
    public void setEmptyLayoutId(int id) {
        emptyLayoutId = id;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClick = listener;
    }

    void setData(List<EaseConversationInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EaseConversationInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(((EMConversation) getItem(position).getInfo()).conversationId());
        return row;
    }
}
