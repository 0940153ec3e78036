/*
 * Shows a wrap-sized popup with an upload result line and one button whose label depends on the
 * state. The constructor inflates the layout, binds both text views, hooks the button to the
 * listener and fills the texts through reFreshView. reFreshView can be called again later to
 * switch the same popup between results.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;

/**
 * Upload result popup: state 1 succeeded (button closes), 0 failed (button retries); the button
 * reports to the OnItemClickListener.
 */
public class UploadStatePopupWindow extends PopupWindow {

    private final TextView tv_upload_state, tv_upload_button;
    private OnItemClickListener listener;

    public UploadStatePopupWindow(Context context, int state) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_upload_state, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_upload_state = (TextView) view.findViewById(R.id.tv_upload_state);
        tv_upload_button = (TextView) view.findViewById(R.id.tv_upload_button);
        tv_upload_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click does nothing; the field is read at click time, so
                // the listener may be set after construction.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        reFreshView(state);
    }

    /**
     * Only the value 1 counts as success; 0 or any other number shows the failure text and the
     * retry label.
     */
    public void reFreshView(int state) {
        tv_upload_state.setText(state == 1 ? "上传成功" : "上传失败");
        tv_upload_button.setText(state == 1 ? "确定" : "重新上传");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick();
    }
}
