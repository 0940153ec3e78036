/*
 * Shows certificates grouped by type. Each outer row displays one group's type name and hosts its
 * own vertical nested RecyclerView, whose rows CertificateDetailAdapter draws from that group's
 * list. The outer rows are read straight from the list passed in, so its size and contents decide
 * the row count at every bind.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.CertificatedetailBean;

import java.util.List;

public class ChildCertificateAdapter extends RecyclerView.Adapter<ChildCertificateAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<CertificatedetailBean.DataBean> mDatas;
    private Context context;

    public ChildCertificateAdapter(Context context, List<CertificatedetailBean.DataBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView itself attaches the row to the
        // parent when it lays it out.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_child_certificate, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_title.setText(mDatas.get(position).getCertificate_type_name());
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.item_cecyclerview.setLayoutManager(layoutManager);
        //设置适配器
        CertificateDetailAdapter certificateDetailAdapter = new CertificateDetailAdapter(context, mDatas.get(position).getList());
        holder.item_cecyclerview.setAdapter(certificateDetailAdapter);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the title view and the nested list view once per inflated row, so binding only has to
     * fill them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView item_cecyclerview;

        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            item_cecyclerview = (RecyclerView) view.findViewById(R.id.item_cecyclerview);
        }
    }
}
