/*
 * Shows a usage-detail popup with a text body and a close icon, sized to the screen width minus a
 * margin on each side. The constructor inflates and installs the view, then registers a dismiss
 * listener that brightens the Activity background through DarkBgUtils. The popup is dismissed by
 * the close icon or by a touch outside it, which works because a background drawable is set.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.utils.DarkBgUtils;
import cc.cybenia.edu.zhjx.utils.DimenUtils;

// 用量详情弹窗
public class DosageDetailPop extends PopupWindow implements View.OnClickListener {

    private Context context;
    View mPopView;
    private ImageView iv_delete;
    private TextView tv_content;
    public DosageDetailPop(Context context) {
        super(context);
        this.context = context;

        initView(context);
        setPopupWindow();

        //添加pop窗口关闭事件
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // This needs an Activity context; otherwise the cast throws ClassCastException
                // when the popup is dismissed.
                DarkBgUtils.getInstance().setBrightBg((Activity) context);
            }
        });
    }

    private void initView(Context context) {
        // 30dp is taken off each side. On a 1080 px-wide screen where dip2px turns 30dp into 90
        // px, the width is 1080 - 180 = 900 px.
        this.setWidth(DimenUtils.getScreenWidth(context)-DimenUtils.dip2px(context,30)*2);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);

        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_dosage_detail, null);
        iv_delete = (ImageView) mPopView.findViewById(R.id.iv_delete);
        tv_content = (TextView) mPopView.findViewById(R.id.tv_content);
        iv_delete.setOnClickListener(this);
    }

    private void setPopupWindow() {

        this.setContentView(mPopView);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void onClick(View v) {

        if (v.getId() == R.id.iv_delete) {
            dismiss();
        }
    }

    public void setConTent(String content) {
        this.tv_content.setText(content);
    }

}
