/*
 * Shows a confirmation popup with cancel and confirm buttons from the pop_connection_delete
 * layout. initView sets no width or height, so the size is left to the PopupWindow defaults or the
 * caller. Both buttons go unchanged to the registered listener, which tells them apart by view id.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;

public class ConnectionDeletPop extends PopupWindow implements View.OnClickListener {

    View mPopView;
    private TextView tv_cancle, tv_sure;
    private ConnectionDeletPop.OnItemClickListener mListener;

    public ConnectionDeletPop(Context context) {
        super(context);

        initView(context);
        setPopupWindow();
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void initView(Context context) {

        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_connection_delete, null);
        tv_cancle = (TextView) mPopView.findViewById(R.id.tv_cancle);
        tv_sure = (TextView) mPopView.findViewById(R.id.tv_sure);
    }

    private void setPopupWindow() {
        //设置contentView
        this.setContentView(mPopView);
        //设置背景透明
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showPopupWindow(View v) {

        if (this.isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are dropped. Neither button dismisses the
        // popup on its own.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }

    public interface OnItemClickListener {
        void setOnItemClick(View v);

    }

    public void setOnItemClickListener(ConnectionDeletPop.OnItemClickListener mListener) {
        this.mListener = mListener;
    }
}
