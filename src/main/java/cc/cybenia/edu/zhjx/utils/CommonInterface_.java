/*
 * Subclass of CommonInterface that holds a context and an optional root fragment. Each
 * getInstance_ call builds a new object, and because init_ is empty, rebind only replaces the
 * stored context.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.Context;

public final  class CommonInterface_
    extends CommonInterface
{

    private Context context_;
    private Object rootFragment_;

    private CommonInterface_(Context context) {
        context_ = context;
        init_();
    }

    private CommonInterface_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CommonInterface_ getInstance_(Context context) {
        return new CommonInterface_(context);
    }

    public static CommonInterface_ getInstance_(Context context, Object rootFragment) {
        return new CommonInterface_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Only the context changes; the stored root fragment is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
