package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Data;

/**
 * Rows of a ListPopWindow: each Data's value, the selected one highlighted and the current one
 * marked "(本周)". type "big" picks the big popup layout in ListPopWindow.
 */
public class PopWindowAdapter extends BaseAdapter {

    public Data[] dataList;
    public String type;
    private final LayoutInflater inflater;
    private final String selected, current;

    /** The boolean is accepted for the callers' signature; no caller sets it. */
    public PopWindowAdapter(Context context, Data[] dataList, boolean unused, String selected, String current, String type) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.selected = selected;
        this.current = current;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null array shows as an empty list, so getItem is never reached with a null array.
        return dataList == null ? 0 : dataList.length;
    }

    @Override
    public Data getItem(int position) {
        return dataList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so the text and colour below are set on every call and never left
        // from an earlier row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_popwindow_adapter, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_popwindow_item);
        String value = getItem(position).value;
        // The current week gets the "(本周)" suffix. The selected value is shown in the highlight
        // colour, independently of that.
        tv.setText(value != null && value.equals(current) ? value + "(本周)" : value);
        tv.setTextColor(value != null && value.equals(selected) ? Color.parseColor("#2a2ac8") : Color.parseColor("#333333"));
        return convertView;
    }
}
