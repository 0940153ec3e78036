// Stand-in for EaseUI's EaseConversationListFragment: a list of the chat client's conversations in a vertical root.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class EaseConversationListFragment extends Fragment {
    protected Context mContext;
    protected LinearLayout llRoot;
    protected EaseConversationListLayout conversationListLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        llRoot = new LinearLayout(mContext);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        conversationListLayout = new EaseConversationListLayout(mContext);
        llRoot.addView(conversationListLayout);
        return llRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initListener();
        initData();
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initListener() {
        conversationListLayout.setOnItemClickListener((parent, v, position, id) -> onItemClick(v, position));
    }

    public void initData() {
        conversationListLayout.loadDefaultData();
    }

    public void onItemClick(View view, int position) {
    }

    public void notifyAllChange() {
        conversationListLayout.loadDefaultData();
    }
}
