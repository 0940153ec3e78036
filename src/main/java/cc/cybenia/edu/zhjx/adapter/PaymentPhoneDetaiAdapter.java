/*
 * Shows label and value rows from two parallel lists: row i pairs title i with detail i, followed
 * by the suffix "分钟" (minutes). The row count comes from the detail list, so the title list has to
 * be at least as long.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;

import java.util.List;

public class PaymentPhoneDetaiAdapter extends RecyclerView.Adapter<PaymentPhoneDetaiAdapter.ViewHolder> {
    public OnItemClickListener mOnItemClickListener;

    private LayoutInflater mInflater;
    private List<String> mDatas;
    /**
     * Parallel to mDatas: the entry at index i in both lists forms one row.
     */
    private List<String> mDatastitle;

    public PaymentPhoneDetaiAdapter(Context context, List<String> datastitle, List<String> detail) {
        mInflater = LayoutInflater.from(context);
        mDatas = detail;
        mDatastitle = datastitle;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_payment, parent, false));
        // Views are looked up once per created holder and stored on it, so binding only sets text.
        holder.tv_detail = (TextView) holder.itemView.findViewById(R.id.tv_detail);
        holder.tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_title.setText(mDatastitle.get(position));
        // For example, a detail of "30" is shown as "30分钟".
        holder.tv_detail.setText(mDatas.get(position)+"分钟");
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_detail;

        public ViewHolder(View view) {
            super(view);
        }
    }
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
