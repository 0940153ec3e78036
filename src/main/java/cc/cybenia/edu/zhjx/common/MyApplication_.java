/*
 * Stores itself in INSTANCE_ and creates prefs before calling the parent's onCreate, which reads
 * prefs.fristlogin and would otherwise see null.
 */
package cc.cybenia.edu.zhjx.common;

public final class MyApplication_ extends MyApplication {
    private static MyApplication INSTANCE_;

    public static MyApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        prefs = new MyPrefs_(this);
    }
}
