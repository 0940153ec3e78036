/*
 * Dialog that inflates layout_dialog2 and passes clicks on its mid and right texts to the hosting
 * context. The context must implement IDialogOnclickInterface, because onClick casts it. The type
 * decides whether the mid text is shown.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;

/**
 * Message menu: TYPE_IMAGE shows an action with the given text (mid) and delete (right),
 * TYPE_VOICE shows delete only. Clicks go to the context's IDialogOnclickInterface.
 */
public class MyDialog2 extends Dialog implements View.OnClickListener {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VOICE = 2;
    private final Context context;
    private final int type;
    private final String midText;

    /**
     * midText is only used for TYPE_IMAGE; the theme is passed to Dialog.
     */
    public MyDialog2(Context context, int theme, int type, String midText) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.midText = midText;
    }

    public MyDialog2(Context context, int theme, int type) {
        this(context, theme, type, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog2);
        TextView mid = (TextView) findViewById(R.id.tv_dialog_mid);
        // Every type other than TYPE_IMAGE hides the mid text, not just TYPE_VOICE.
        if (type == TYPE_IMAGE) {
            mid.setText(midText);
            mid.setOnClickListener(this);
        } else {
            mid.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_dialog_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Throws ClassCastException if the context does not implement the interface.
        IDialogOnclickInterface callback = (IDialogOnclickInterface) context;
        if (v.getId() == R.id.tv_dialog_mid) {
            callback.midOnclick();
        } else {
            // Any click other than on the mid text counts as the right one. The dialog stays open
            // unless the callback dismisses it.
            callback.rightOnclick();
        }
    }

    public interface IDialogOnclickInterface {
        void leftOnclick();

        void midOnclick();

        void rightOnclick();
    }
}
