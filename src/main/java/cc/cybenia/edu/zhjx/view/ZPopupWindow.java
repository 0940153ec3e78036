package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup whose content the subclass builds in generateCustomView.
 */
public abstract class ZPopupWindow extends PopupWindow {

    public ZPopupWindow(Context context) {
        super(context);
        // generateCustomView runs inside the superclass constructor, before subclass field
        // initializers, so it must not rely on subclass fields.
        setContentView(generateCustomView(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract View generateCustomView(Context context);

    /** Shows the popup under the anchor, yOffset pixels lower. */
    public void showViewBottom(View anchor, int yOffset) {
        // x offset 0 aligns the popup with the anchor's left edge.
        showAsDropDown(anchor, 0, yOffset);
    }
}
