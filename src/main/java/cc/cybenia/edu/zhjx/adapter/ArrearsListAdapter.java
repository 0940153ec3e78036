/*
 * Binds a list of NoPayBean entries to a RecyclerView, one text row per entry showing its name
 * followed by "欠款账单". Taps on the row text are forwarded to the OnItemClickListener set by the
 * caller.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.NoPayBean;

import java.util.List;

public class ArrearsListAdapter extends RecyclerView.Adapter<ArrearsListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Held by reference; getItemCount reads its size on every call, so the list must not be null.
     */
    private List<NoPayBean.DataBean.ListBean> mDatas;
    public OnItemClickListener mOnItemClickListener;


    public ArrearsListAdapter(Context context, List<NoPayBean.DataBean.ListBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // item_arreas
        TextView tv_item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_arreas,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The text view is looked up once here, so binding only sets text and a listener.
        holder.tv_item = view.findViewById(R.id.tv_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_item.setText(mDatas.get(position).getName() + "   " + "欠款账单");
        // The click reports the position captured at bind time. setOnItemClickListener must be
        // called before any row is clicked, because the listener is called with no null check.
        holder.tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
