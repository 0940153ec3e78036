/*
 * Lists selected files by name, with an icon chosen from the name's ending and an optional delete
 * button. The delete button is shown on every row or hidden on every row, depending on the flag
 * given to the constructor. Taps go to two separate listeners: the one set by
 * setOnItemClickListener gets delete-button taps, and the one set by setOnReClickListener gets
 * taps on the row body. Either listener may be left unset, and its taps are then ignored.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.basevoice.File;

import java.util.List;

public class FileSelectAdapter extends RecyclerView.Adapter<FileSelectAdapter.ViewHolder> {
    private Context context;
    /**
     * Set once from the showDelete constructor argument, and no setter changes it afterwards.
     */
    private boolean isShow;
    private List<File> data;
    /**
     * Receives clicks on the delete icon, not on the row itself, despite its name.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Receives clicks anywhere on the row area (re_item).
     */
    private OnRecyclerViewItemClickListener mOnReClickListener = null;

    public FileSelectAdapter(Context context, List<File> data, Boolean showDelete) {
        this.context = context;
        this.data = data;
        this.isShow = showDelete;
    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnReClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnReClickListener = listener;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isShow) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        holder.tv_fileName.setText(data.get(position).name);
        // The listener field is read at click time, so a listener set after binding still receives
        // the tap.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.re_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReClickListener != null) {
                    mOnReClickListener.onItemClick(v, position);
                }
            }
        });
        // Matching is case-sensitive on the raw name. For example "a.doc" gets the doc icon,
        // "a.docx" fails the "doc" test and gets the docx icon, and "A.PDF" matches no branch, so
        // the icon view keeps whatever image it already had.
        if (data.get(position).name.endsWith("doc")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_doc_end);
        } else if (data.get(position).name.endsWith("docx")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_docx_end);
        } else if (data.get(position).name.endsWith("pdf")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_pdf_end);
        } else if (data.get(position).name.endsWith("txt")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_txt_end);
        } else if (data.get(position).name.endsWith("xls")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_xls_end);
        } else if (data.get(position).name.endsWith("xlsx")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_xlsx_end);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner class that looks up its four views once, when a row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fileName;
        private ImageView iv_delete, iv_file_type;
        private RelativeLayout re_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_fileName = itemView.findViewById(R.id.tv_fileName);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_file_type = itemView.findViewById(R.id.iv_file_type);
            re_item = itemView.findViewById(R.id.re_item);
        }
    }
}
