/*
 * Holds an app key, app version and patch version for a report. It renders them either as a JSON
 * object or as a URL-encoded query string, both using the short keys k, av, pv and t.
 * toQueryString goes through toMap and then encodeMap. A static Context is also kept for the whole
 * process, and setContext must run before getContext, which otherwise throws.
 */
package com.tordavex.sdk.server.report;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData {

    private static String REPORT_TAG = "Tinker.report";
    private String appKey;
    private String appVersion;
    private String patchVersion;
    /**
     * Report type; the public constructor always sets it to 1.
     */
    private Integer type;
    /**
     * Static, so one Context is shared by every instance and every caller; it is set through
     * setContext.
     */
    public static Context context;

    public ReportData(String appKey, String appVersion, String patchVersion) {
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.patchVersion = patchVersion;
        this.type = 1;
    }

    protected JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("k", appKey);
        jsonObject.put("av", appVersion);
        jsonObject.put("pv", patchVersion);
        jsonObject.put("t", type);
        return jsonObject;
    }

    protected HashMap<String, String> toMap() {
        HashMap<String, String> result = new HashMap<>();
        result.put("k", appKey);
        result.put("av", appVersion);
        result.put("pv", patchVersion);
        // Converted to text so that every map value is a String; for example, type 1 becomes "1".
        result.put("t", String.valueOf(type));
        return result;
    }

    public final String toQueryString() {
        HashMap<String, String> result = toMap();
        return encodeMap(result);
    }

    /**
     * Joins the pairs as key=value with '&' between them, URL-encoding each side as UTF-8. HashMap
     * iteration order is unspecified, so the order of pairs in the result is not fixed.
     */
    private static String encodeMap(HashMap<String, String> map) {
        StringBuilder data = new StringBuilder();
        try {
            boolean first = true;
            for (HashMap.Entry<String, String> object : map.entrySet()) {

                if (first)
                    first = false;
                else
                    data.append('&');

                data.append(URLEncoder.encode(object.getKey(), "UTF-8"));

                data.append('=');
                // A null value makes URLEncoder throw after the key and '=' have already been
                // appended. The catch logs the error and the partial string built so far is
                // returned.
                data.append(URLEncoder.encode(object.getValue(), "UTF-8"));
            }

        } catch (Exception e) {
            TinkerLog.e(REPORT_TAG, "getPostDataString fail: %s", e.getMessage());
        }
        return data.toString();
    }


    /**
     * Returns an empty string when toJson throws.
     */
    private String toJsonString() {
        String result = "";
        try {
            JSONObject jsonObject = toJson();
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Leaves every field null, including type.
     */
    private ReportData() {
    }

    public static void setContext(Context context) {
        ReportData.context = context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new RuntimeException("TordaVexContext, context is null, please init first");
        }
        return context;
    }
}
