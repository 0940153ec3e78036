/*
 * Stores int values in the private preferences file named by mTAG, through a lazily created shared
 * instance.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存单个int类型的数据
 */
public class SharedPreferencesUtil {


    public static final String mTAG = "test";
    /**
     * All fields are static, so any construction, including through the public constructor,
     * replaces the preferences and editor every instance uses.
     */
    private static SharedPreferencesUtil mSharedPreferencesUtil;
    private static SharedPreferences.Editor mEditor;
    private static SharedPreferences mPreferences;


    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(mTAG, context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Only the first call's context is used; later calls return the cached instance.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return mSharedPreferencesUtil;
    }

    /**
     * 存储int的数据
     */
    public void putSP(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * 取出int的数据
     */
    public int getSP(String key) {
        // Absent keys read as 0, the same as a stored 0.
        return mPreferences.getInt(key, 0);

    }

    /**
     * 移除
     */
    public void removeSP(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }
}
