/*
 * Caches one wrapper per SharedPreferences file name and exposes typed put, get and delete on it.
 * pre() returns the wrapper for the default preferences and pre(name) returns one for a private
 * named file. Both reset the wrapper to commit mode, so each later put or delete is written
 * synchronously through the wrapper's single editor.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cc.cybenia.edu.zhjx.common.MyApplication;

import java.util.HashMap;

public class SPSingleton {
    private static final String DEFAULT = "default";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Keyed by file name; entries are created once and never removed.
     */
    private static volatile HashMap<String,SPSingleton> instanceMap = new HashMap<>();
    private boolean isApplyMode = false;
    private SPSingleton(String SPName){
        // The name "default" selects the app's default preferences rather than a file with that
        // name.
        if (DEFAULT.equals(SPName)) {
            sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        } else {
            sp = MyApplication.getInstance().getSharedPreferences(SPName,Context.MODE_PRIVATE);
        }
        editor = sp.edit();
    }
    public static SPSingleton pre(){
        return pre(DEFAULT);
    }
    public static SPSingleton pre(String SPName){
        // Checked again inside the class lock so that two threads asking for the same new name
        // create only one wrapper.
        if (instanceMap.get(SPName)==null) {
            synchronized (SPSingleton.class){
                if (instanceMap.get(SPName)==null) {
                    instanceMap.put(SPName,new SPSingleton(SPName));
                }
            }
        }
        // Each lookup clears apply mode, so save() commits.
        instanceMap.get(SPName).isApplyMode = false;
        return instanceMap.get(SPName);
    }
    private SPSingleton applyMode(){
        isApplyMode = true;
        return this;
    }
    private void commit(){
        editor.commit();
    }
    public SPSingleton put(String key,Object value){
        // The branch follows the value's runtime type: put("pushType", 2) boxes to Integer and is
        // stored with putInt. Other objects are stored as their toString text, and null is stored
        // as an empty string.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value!=null) {
            editor.putString(key,value.toString());
        } else {
            editor.putString(key, "");
        }
        save();
        return this;
    }
    public Object get(String key,Object defaultValue){
        // The default's type picks the getter, so it must match the stored type or
        // SharedPreferences throws ClassCastException; a null or unsupported default returns null
        // without reading the file.
        if (defaultValue instanceof String) {
            defaultValue = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            defaultValue = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            defaultValue = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            defaultValue = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            defaultValue = sp.getLong(key, (Long) defaultValue);
        } else {
            defaultValue = null;
        }
        return defaultValue;
    }
    public void delete(String key){
        editor.remove(key);
        save();
    }
    private void save(){
        if (isApplyMode) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

}
