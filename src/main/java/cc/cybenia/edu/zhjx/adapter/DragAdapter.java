/*
 * Adapter over a channel list that it changes in place. addItem appends, remove drops the item
 * chosen earlier by setRemove, and exchange moves one item. Each of them marks the list changed
 * and refreshes the view. getView hides the item pending removal and, while setVisible(false)
 * holds, the last item.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.ChannelItem;

import java.util.List;

/**
 * 已订阅频道：新加的一项在移动动画结束前隐藏（setVisible(false)），要移走的一项（setRemove）隐藏到 remove()；
 * 列表就是传入的 List，增删换位都改它。
 */
public class DragAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChannelItem> channelList;
    private boolean isListChanged;
    private boolean isVisible = true;
    /**
     * -1 means no item is pending removal.
     */
    private int removePosition = -1;

    public DragAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, otherwise inflates channel_item.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.channel_item, null);
        ((TextView) view.findViewById(R.id.text_item)).setText(getItem(position).getName());
        // INVISIBLE keeps the slot's space. The last index is the one hidden because addItem
        // appends at the end.
        boolean hidden = position == removePosition || (!isVisible && position == getCount() - 1);
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    /**
     * Set by addItem, remove and exchange and never cleared in this class.
     */
    public boolean isListChanged() {
        return isListChanged;
    }

    /**
     * Does not refresh the list; the caller must notify for the change to show.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void addItem(ChannelItem channel) {
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // Precondition: setRemove was called with a valid index. The index is reset to -1
        // afterwards.
        channelList.remove(removePosition);
        removePosition = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void exchange(int from, int to) {
        // Moves by removing and then inserting: moving 1 to 3 in [A,B,C,D,E] gives [A,C,D,E] and
        // then [A,C,D,B,E].
        channelList.add(to, channelList.remove(from));
        isListChanged = true;
        notifyDataSetChanged();
    }
}
