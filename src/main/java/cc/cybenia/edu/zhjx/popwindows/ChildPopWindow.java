/*
 * Pops up a list of children, one row per Child, and reports the tapped row's position through a
 * YCallBack before closing itself. The constructor inflates the popup layout, sizes the window to
 * its content and binds a ChildAdapter over the same list. The adapter draws each child's name and
 * highlights one whose isSelter flag is set. Outside touches do not dismiss the window; it closes
 * on a row tap or an explicit dismiss call.
 */
package cc.cybenia.edu.zhjx.popwindows;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;

import com.yuanhy.library_tools.util.YCallBack;

import java.util.ArrayList;
import java.util.List;

public class ChildPopWindow extends PopupWindow {
    private final View contentView;
    Activity context;
    ListView listView;
    /**
     * Per-row view references; getView builds a new one on every call instead of storing it as a
     * tag.
     */
    public static class ViewHolder {
        TextView name;
        RelativeLayout rl_click_child;
        TextView line;
    }

    String TAG = "ChildPopWindow";

    public ChildPopWindow(Activity context, List<Child> list, final YCallBack yCallBack) {
        this.yCallBack = yCallBack;
        this.context = context;
        // Inflated with a null parent, so the root's XML layout params are dropped; the window
        // size comes from the WRAP_CONTENT calls below.
        contentView = LayoutInflater.from(context).inflate(R.layout.childpopwindow_lout, null);
        setContentView(contentView);
        this.list = list;
        // Not focusable, so the popup takes no key focus and the back key still reaches the
        // activity.
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
        setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        listView = (ListView) contentView.findViewById(R.id.listView);
        // The adapter is given the same list reference stored in this.list, not a copy.
        listView.setAdapter(new ChildAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback fires before dismiss, with the row position, which is also the
                // index into list.
                yCallBack.requestSuccessful(position);
                dismiss();
            }
        });
    }


    /**
     * Field initializers run before the constructor body, so the list assigned in the constructor
     * replaces this empty one.
     */
    List<Child> list = new ArrayList<>();
    YCallBack yCallBack;

    public static class ChildAdapter extends BaseAdapter {


        Context context;
        LayoutInflater mInflater;


        public ChildAdapter(Context context, List<Child> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
        }

        List<Child> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Child getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, e.g. the third row has id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so a reused row
            // never carries a previous child's colors.
            convertView = mInflater.inflate(R.layout.list_item_select_child, parent, false);
            ViewHolder vh = new ViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.tv_child_name);
            vh.rl_click_child = (RelativeLayout) convertView.findViewById(R.id.rl_click_child);
            // A child with isSelter set gets white text on a dark row; every other child gets
            // black text on a white row.
            if (getItem(position).isSelter) {
                vh.name.setTextColor(Color.parseColor("#ffffff"));
                // Together these checks pass only on Lollipop or newer; older devices keep the
                // layout's own row background while the text color still changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    vh.rl_click_child.setBackgroundColor(Color.parseColor("#161616"));
                }
            } else {
                vh.name.setTextColor(Color.parseColor("#000000"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    vh.rl_click_child.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            vh.name.setText(getItem(position).name);
            return convertView;
        }


    }
}
