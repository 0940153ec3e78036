/*
 * Lists children by name and marks one as selected. The row at selectIndex gets the highlight text
 * color and a colored underline, and every other row gets the dark text color and a white line. A
 * tap on a row sends its position to the listener set through setOnItemClickListener, which has to
 * be set before any tap. Calling setSelectIndex alone does not redraw rows, so the caller notifies
 * the adapter afterwards.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChildRecycleViewAdapter extends RecyclerView.Adapter<ChildRecycleViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<Child> mDatas;
    /**
     * -1 matches no position, so no row is highlighted until setSelectIndex is called with a valid
     * index.
     */
    private int selectIndex = -1;

    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    public ChildRecycleViewAdapter(Context context, List<Child> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_select_child,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        holder.name = view.findViewById(R.id.tv_child_name);
        holder.line = view.findViewById(R.id.view_line);
        holder.rl_click_child = (RelativeLayout) view.findViewById(R.id.rl_click_child);
        // Scales the inflated row's sizes through the AutoLayout helper once per created holder,
        // not on every bind.
        AutoUtils.autoSize(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder,  final int position) {
        // Both branches set the text color and the line color, so a recycled row that was
        // highlighted is reset when it shows another child.
        if(position == selectIndex) {
            holder.name.setTextColor(Color.parseColor("#2692ff"));
            holder.line.setBackgroundColor(Color.parseColor("#2692ff"));
        } else {
            holder.name.setTextColor(Color.parseColor("#161616"));
            holder.line.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
        holder.name.setText(mDatas.get(position).name);
        holder.rl_click_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.rl_click_child,position);
            }
        });
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
         this.mOnItemClickListener = onItemClickListener;
    };

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_click_child;
        TextView name;
        TextView line;

        public ViewHolder(View view) {
            super(view);
        }
    }

}
