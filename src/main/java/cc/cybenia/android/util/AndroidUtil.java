/*
 * Gathers app-wide helpers in one AndroidAnnotations singleton bean: toasts that the generated
 * code posts to the UI thread, directory creation run on a background thread, version, screen and
 * device queries, network state, keyboard hiding, and market and MIME lookups. The context and
 * telephony fields are injected by the generated subclass, so the instance methods need the bean
 * obtained through AndroidAnnotations rather than by new. md5 and getChannelName are static and
 * need no instance; ACache names its files with md5.
 */
package cc.cybenia.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidUtil {

    /**
     * Root context injected by AndroidAnnotations; used for resources, strings and system
     * services.
     */
    @RootContext
    Context context;
    @SystemService
    TelephonyManager tm;

    /** Shows message, or when it is null the string resource resId (-1 = none). */
    @UiThread
    public void toast(String message, int resId) {
        show(message, resId, Toast.LENGTH_SHORT);
    }

    @UiThread
    public void toastLong(String message, int resId) {
        show(message, resId, Toast.LENGTH_LONG);
    }

    private void show(String message, int resId, int length) {
        // A non-null message takes precedence over resId; a null message with resId -1 shows
        // nothing.
        if (message == null && resId != -1) {
            message = context.getString(resId);
        }
        if (message != null) {
            Toast.makeText(context, message, length).show();
        }
    }

    @Background
    void initFileDir() {
        // mkdirs touches storage, so it runs on a background thread; its result is ignored.
        new File(SdCardUtil.getExternalSdCardPath(context)).mkdirs();
    }

    @Background
    void initFileDirr() {
        new File(context.getCacheDir(), "zxsx").mkdirs();
    }

    public String getVersion(Context ctx) {
        try {
            // Returns versionName from the manifest; an unknown package name gives an empty string
            // instead of an exception.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public int getScreamWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreamHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight() {
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when it is missing, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view in the activity
        // has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Opens appPkg's page in the market app marketPkg; toasts when that market is not installed. */
    public void launchAppDetail(String appPkg, String marketPkg, Context ctx, String marketName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets ctx be a non-activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("未安装" + marketName, -1);
        }
    }

    public String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints each byte as unsigned, so each of the 16
                // digest bytes becomes two hex digits, 32 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must be present on every Java platform; if it were absent, the checked exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The manifest meta-data UMENG_CHANNEL, or null. */
    public static String getChannelName(Context ctx) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the method then returns null, and
            // it also returns null for a missing key.
            return ai.metaData == null ? null : ai.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

}
