/*
 * Popup that shows a message and can copy a stored name to the clipboard. setConTent supplies both
 * the message and that name, so it must be called before the copy button is used. Any click on the
 * close icon or the copy text dismisses the popup. Every dismissal calls DarkBgUtils on the
 * context, which must be an Activity.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.utils.DarkBgUtils;

// 欠费提示弹窗：说明充值方法，可复制公众号名称
public class TencentNamePop extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final TextView tv_content;
    private String tencentName;

    public TencentNamePop(final Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_tencent_name, null);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.iv_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_copy).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, however the popup was closed; the cast fails if the
                // context is not an Activity.
                DarkBgUtils.getInstance().setBrightBg((Activity) context);
            }
        });
    }

    /**
     * The message is shown at once; the name is only kept for a later copy.
     */
    public void setConTent(String content, String tencentName) {
        this.tencentName = tencentName;
        tv_content.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is whatever setConTent stored, or null if it was never called.
            cm.setPrimaryClip(ClipData.newPlainText("tencentName", tencentName));
            Toast.makeText(context, "公众号名称已复制", Toast.LENGTH_SHORT).show();
        }
        // Both buttons reach this line, so copying also closes the popup.
        dismiss();
    }
}
