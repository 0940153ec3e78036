/*
 * Lists certificate entries in a RecyclerView, one row per entry with its number and date. Each
 * value is shown after a label and cleared when it is missing.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.CertificatedetailBean;

import java.util.List;

public class CertificateDetailAdapter extends RecyclerView.Adapter<CertificateDetailAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Held by reference; getItemCount reads its size on every call, so the list must not be null.
     */
    private List<CertificatedetailBean.DataBean.ListBean> mDatas;
    private Context context;

    public CertificateDetailAdapter(Context context, List<CertificatedetailBean.DataBean.ListBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
         //item_certificatedetail
        TextView tv_number;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_certificatedetail,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Both views are looked up once when the row is created, so binding only sets text.
        holder.tv_number = view.findViewById(R.id.tv_number);
        holder.tv_time = view.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null or empty number clears the view, so a recycled row does not show the
        // previous row's number.
        if (mDatas.get(position).getCertificate_number()==null||mDatas.get(position).getCertificate_number().length()==0){holder.tv_number.setText("");}else{
            // A number "A123" is shown as "证书编号：A123".
            holder.tv_number.setText("证书编号："+mDatas.get(position).getCertificate_number());

        }

        // The date follows the same rule: when it is missing, the text is cleared.
        if (mDatas.get(position).getCertificate_date()==null||mDatas.get(position).getCertificate_date().length()==0){holder.tv_time.setText("");}else{
            // A date "2020-01-01" is shown as "取证时间：2020-01-01".
            holder.tv_time.setText("取证时间："+mDatas.get(position).getCertificate_date());

        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
