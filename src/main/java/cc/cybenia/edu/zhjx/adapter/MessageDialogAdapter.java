/*
 * Lists message recipients, showing the student name joined with the relation, the phone number
 * and a delivery status label. Tapping the call icon opens the dialer with the number if a network
 * is reported, and otherwise shows a toast. Tapping the phone number passes the number's window y
 * position, the tapped view and the number to the OnItemClickListener. That listener can come from
 * the constructor or be replaced later through setOnItemClickListener; while it is null, taps on
 * the number do nothing.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.SmsRecords;
import cc.cybenia.edu.zhjx.utils.NetworkUtils;

import java.util.List;

public class MessageDialogAdapter extends RecyclerView.Adapter<MessageDialogAdapter.ViewHolder> {

    private Context context;
    private List<SmsRecords> data;
    private OnItemClickListener listener;
    private PopupWindow popupWindow;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MessageDialogAdapter(OnItemClickListener listener, Context context, List<SmsRecords> data) {
        this.listener = listener;
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_student, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Student and relation are joined with no separator, so student "A" with relation "B"
        // shows as "AB".
        holder.student_name.setText(data.get(position).student + data.get(position).relation);
        holder.student_phone.setText(data.get(position).phone);
        // Status is compared as a string: "0" is sending, "1" sent and "2" failed. Any other value
        // sets nothing, so the text, color and background stay as the previous binding of this row
        // left them.
        if (data.get(position).status.equals("0")) {//发送中
            holder.student_type.setText("发送中");
            holder.student_type.setTextColor(context.getResources().getColor(R.color.outin));
            holder.student_type.setBackground(context.getResources().getDrawable(R.mipmap.ic_message_sending));
        } else if (data.get(position).status.equals("1")) {//发送成功
            holder.student_type.setText("发送成功");
            holder.student_type.setTextColor(context.getResources().getColor(R.color.allin));
            holder.student_type.setBackground(context.getResources().getDrawable(R.mipmap.ic_message_sendsuccess));
        } else if (data.get(position).status.equals("2")) {//发送失败
            holder.student_type.setText("发送失败");
            holder.student_type.setTextColor(context.getResources().getColor(R.color.messagefail));
            holder.student_type.setBackground(context.getResources().getDrawable(R.mipmap.ic_message_sendfail));
        }
        holder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer opens only when NetworkUtils reports a network; otherwise a short
                // "暂无网络" (no network) toast appears.
                if (NetworkUtils.isNetWorkAvailable(context)) {
                    // ACTION_DIAL only fills the number into the dialer and needs no call
                    // permission; the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get(position).phone));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.student_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLocationInWindow fills [x, y] with the view's top-left corner relative to
                    // the window. Only y is passed on, as the listener's int argument named
                    // location.
                    int[] location = new int[2];
                    holder.student_phone.getLocationInWindow(location);
                    int xcoordinate = location[0];
                    int ycoordinate = location[1];
                    listener.onClick(ycoordinate, v, data.get(position).phone);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView student_name, student_phone, student_type;
        private ImageView iv_call;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            student_name = (TextView) itemView.findViewById(R.id.student_name);
            student_phone = (TextView) itemView.findViewById(R.id.student_phone);
            student_type = (TextView) itemView.findViewById(R.id.student_type);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
        }
    }

    /**
     * Receives the window y coordinate of the tapped phone number, the tapped view and the number
     * itself.
     */
    public interface OnItemClickListener {
        void onClick(int location, View v, String phone);
    }
}
