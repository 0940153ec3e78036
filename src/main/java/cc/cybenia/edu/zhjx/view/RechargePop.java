/*
 * Popup sized to its content with a transparent background. The close icon dismisses it. A click
 * on the complete text is passed to the listener along with the clicked view, and the popup stays
 * open.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cc.cybenia.edu.zhjx.R;

// 还款弹窗: shown while the payment app is open; "已完成支付" reports the payment
public class RechargePop extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener mListener;

    public RechargePop(Context context) {
        super(context);
        // Inflated with no parent, so the root's layout params are ignored; the size comes from
        // the WRAP_CONTENT values set below.
        View mPopView = LayoutInflater.from(context).inflate(R.layout.pop_recharge, null);
        mPopView.findViewById(R.id.iv_delete).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_complete).setOnClickListener(this);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mPopView);
        // A background drawable lets the popup handle outside touches and the back key on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            dismiss();
        } else if (mListener != null) {
            // With no listener set, the click does nothing.
            mListener.setOnItemClick(v);
        }
    }

    public interface OnItemClickListener {
        void setOnItemClick(View itemView);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }
}
