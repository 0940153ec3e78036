/*
 * Binds each Menu to a cell that shows its icon, loaded with Glide, and its name. The menu id is
 * stored as text in the tag of the hidden tv_delete label, which SwipeRecyclerView reveals on a
 * left swipe and reports back when tapped.
 */
package cc.cybenia.edu.zhjx.basevoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Menu;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 全部功能的网格：图标、名称，以及 SwipeRecyclerView 滑出的“删除”
 */
public class AllMenuAdapter extends RecyclerView.Adapter<AllMenuAdapter.Holder> {
    private final List<Menu> list;
    private final Context context;

    public AllMenuAdapter(List<Menu> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_all_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Menu menu = list.get(position);
        holder.tv_name.setText(menu.functionName);
        // Stored as a String, because SwipeRecyclerView passes String.valueOf of this tag to its
        // listener.
        holder.tv_delete.setTag(String.valueOf(menu.id));
        // A recycled holder may still show a label revealed by a swipe on another row. Hiding it
        // on every bind keeps it hidden until this row is swiped.
        holder.tv_delete.setVisibility(View.GONE);
        // notify_default is shown while the icon loads and in its place if loading fails.
        Glide.with(context).load(menu.icon).error(R.drawable.notify_default).placeholder(R.drawable.notify_default).into(holder.iv_icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_delete;

        Holder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
            tv_delete = view.findViewById(R.id.tv_delete);
        }
    }
}
