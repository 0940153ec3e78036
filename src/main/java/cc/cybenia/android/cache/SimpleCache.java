/*
 * Cache whose constructor supplies the context used for ACache and connectivity checks.
 */
package cc.cybenia.android.cache;

import android.content.Context;

public class SimpleCache extends Cache {

    public SimpleCache(Context context) {
        this.context = context;
    }

}
