/*
 * Shows a one-icon dialog whose image depends on the type given at construction, and forwards a
 * tap on that icon to a callback host. The host is the fragment when one was passed, otherwise the
 * context.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cc.cybenia.edu.zhjx.R;

public class MyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Fragment fragment;
    public Integer tag = -1;
    private IDialogOnclickInterface dialogOnclickInterface;
    /**
     * 1 (TYPE_COPY) shows the copy icon and 2 (TYPE_DELETE) the delete icon; other values keep the
     * layout's own image.
     */
    private int type;
    private ImageView iv_icon;
    public static int TYPE_COPY = 1;
    public static int TYPE_DELETE = 2;

    public MyDialog(Context context, int theme, int type, Fragment fragment) {
        super(context, theme);
        this.context = context;
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        iv_icon = (ImageView) findViewById(R.id.iv_three);
        if (type == 1) {
            iv_icon.setImageResource(R.drawable.copy);
        }

        if (type == 2) {
            iv_icon.setImageResource(R.drawable.delete);
        }
        iv_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The host is resolved on each click; a host that does not implement
        // IDialogOnclickInterface throws ClassCastException here.
        if (fragment == null) {
            dialogOnclickInterface = (IDialogOnclickInterface) context;
        } else {
            dialogOnclickInterface = (IDialogOnclickInterface) fragment;
        }
        switch (v.getId()) {
            case R.id.iv_three:
                // Only midOnclick is called here; the left and right callbacks are never invoked
                // by this class.
                dialogOnclickInterface.midOnclick();
                break;
            default:
                break;
        }
    }

    public interface IDialogOnclickInterface {
        void leftOnclick();

        void midOnclick();

        void rightOnclick();
    }
}
