/*
 * Shows a hint dialog saying the feature needs a package opened through the named public account,
 * with a close control that dismisses it.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.cybenia.edu.zhjx.R;

public class ImNotOpenHintDialog extends Dialog {
    public ImNotOpenHintDialog(@NonNull Context context, String accountName) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_im_not_open_hint);
        findViewById(R.id.close_fy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView contentTv = findViewById(R.id.contetn_tv);
        // accountName is inserted into the sentence as it is, so a null name shows as "null".
        contentTv.setText("如需使用，可关注" + accountName + "公众号开通套餐业务后，就可进行联络");
    }
}
