/*
 * Shows children from an array as a selectable list. Each row displays the child's name and shows
 * a check image only when that child's isSelect flag is true. A tap on a row passes its position
 * to the OnItemClickListener, which has to be set before the first tap. This adapter never changes
 * isSelect itself, so the caller updates the flags and notifies the adapter.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;

public class MychildAdapter extends RecyclerView.Adapter<MychildAdapter.ViewHolder> {
    private Context context;
    /**
     * An array rather than a list, so the item count is fixed at its length; a different set of
     * children needs a new array and a new adapter.
     */
    private Child[] mDatas;
    private LayoutInflater mInflater;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public OnItemClickListener mOnItemClickListener;

    public MychildAdapter(Context context, Child[] datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.item_choosechild, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.iv_ischoose = (ImageView) view.findViewById(R.id.iv_ischoose);
        holder.re_root = view.findViewById(R.id.re_root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The check image visibility is set in both branches, so a recycled row does not keep
        // another child's selection mark.
        if (mDatas[position].isSelect) {
            holder.iv_ischoose.setVisibility(View.VISIBLE);
        } else {
            holder.iv_ischoose.setVisibility(View.GONE);
        }
        holder.re_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the position, not the view or the Child.
                mOnItemClickListener.onItemClick(position);
            }
        });
        holder.tv_name.setText(mDatas[position].name);
    }


    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_ischoose;
        RelativeLayout re_root;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }
}
