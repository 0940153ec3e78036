/*
 * Builds a popup list menu around a caller-supplied adapter. The constructor stores the listeners
 * and settings, then initViews inflates the layout, picks one of two list containers and wires up
 * touches and clicks. Item taps go to OnPopItemClickListener with the row position, and taps on
 * the optional cancel footer go to OnBottomTextviewClickListener. The adapter's type and dataList
 * decide the layout and the container, and setSelection uses the same dataList to bound its scroll
 * target.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;

/**
 * 创建弹出列表菜单的类
 */

public class ListPopWindow extends PopupWindow {

    private Context context;    //上下文对象
    /**
     * initViews replaces whatever view the constructor receives with a freshly inflated layout, so
     * this ends up holding the inflated popup content.
     */
    private View parentView;    //列表菜单的布局文件
    private PopWindowAdapter adapter;
    private OnPopItemClickListener listener;    //列表菜单的Item点击事件
    private OnBottomTextviewClickListener bottomListener;
    private ListView lv;
    private TextView tvBottom;
    /**
     * The cancel footer row is added only for the exact value "cancel" together with a non-null
     * bottom listener.
     */
    private String cancel;

    public ListPopWindow(Context context, OnPopItemClickListener listener, OnBottomTextviewClickListener bottomListener, View parentView, PopWindowAdapter adapter,String cancel) {
        this.context = context;
        this.listener = listener;
        this.parentView = parentView;
        this.bottomListener = bottomListener;
        this.adapter = adapter;
        this.cancel = cancel;
        initViews();
    }

    private void initViews() {
        // An adapter type of "big" selects the big layout; any other value, including null, uses
        // the default one.
        if ("big".equals(adapter.type)) {
            this.parentView = LayoutInflater.from(context).inflate(R.layout.list_popwindow_big, null);
        } else {
            this.parentView = LayoutInflater.from(context).inflate(R.layout.list_popwindow, null);
        }
        View view = View.inflate(context, R.layout.item_cancel, null);
        setContentView(parentView); //填充内容区
        LinearLayout llview = (LinearLayout) parentView.findViewById(R.id.ll_view);
        LinearLayout llviewWrap = (LinearLayout) parentView.findViewById(R.id.ll_view_wrap);
        // Lists of up to six items use the wrap container; seven items switch to the other one.
        // Either way, lv and tvBottom come from whichever container is visible.
        if (adapter.dataList.length <= 6) {
            llviewWrap.setVisibility(View.VISIBLE);
            llview.setVisibility(View.GONE);
            lv = (ListView) llviewWrap.findViewById(R.id.lv_popwindow2);
            tvBottom = (TextView) llviewWrap.findViewById(R.id.tv_popwindow_bottom2);
        } else {
            llviewWrap.setVisibility(View.GONE);
            llview.setVisibility(View.VISIBLE);
            lv = (ListView) llview.findViewById(R.id.lv_popwindow);
            tvBottom = (TextView) llview.findViewById(R.id.tv_popwindow_bottom);
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);    //设置弹出窗口的宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  //设置弹出窗口的高
        setFocusable(true);
        parentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch released below the top of the bottom bar dismisses the popup; returning
                // true consumes every touch on the content view.
                final int bottom = parentView.findViewById(R.id.ll_bottom).getTop();    //PopupWindow菜单的底部工具条
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }

        });
        update();   //刷新状态


        // The footer is added before setAdapter, as older ListView versions require. Without a
        // bottom listener no footer is shown, so the click handler set below never fires.
        if ("cancel".equals(cancel)) {
            if (bottomListener != null) {
                lv.addFooterView(view);
            }
        }

        lv.setAdapter(adapter); //设置弹出窗口列表的Item适配器
        tvBottom.setVisibility(View.GONE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onPopItemClick(view, position);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomListener.onBottomClick();
            }
        });
    }

    public void setSelection(int position) {
        // Out-of-range positions are ignored: with five items, positions 0 to 4 scroll, while 5 or
        // -1 do nothing.
        if (lv != null && position != -1 && position < adapter.dataList.length) {
            lv.setSelection(position);
        }
    }

    /**
     * 列表选项点击监听事件
     */
    public interface OnPopItemClickListener {
        public void onPopItemClick(View view, int position);
    }

    /**
     * 底部取消按钮点击监听事件
     */
    public interface OnBottomTextviewClickListener {
        public void onBottomClick();
    }
}
