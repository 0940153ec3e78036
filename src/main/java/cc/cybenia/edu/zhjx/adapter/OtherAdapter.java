/*
 * Adapter for channels the user has not subscribed to. It adds nothing to DragAdapter and only
 * hands its constructor the context and channel list.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;

import cc.cybenia.edu.zhjx.bean.ChannelItem;

import java.util.List;

/**
 * 未订阅频道：与 DragAdapter 相同的隐藏、增删
 */
public class OtherAdapter extends DragAdapter {

    public OtherAdapter(Context context, List<ChannelItem> channelList) {
        super(context, channelList);
    }
}
