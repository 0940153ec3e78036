/*
 * Holds the app key, message secret, channel name and per-vendor ids and keys that PushHelper
 * hands to the push SDK's initialisation and to the vendor push registrations.
 */
package cc.cybenia.edu.zhjx.utils;

public class PushConstants {
    public static final String APP_KEY =  "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_APP_MASTER_SECRET";
    /**
     * Channel name passed to both preInit and init.
     */
    public static final String CHANNEL = "Umeng";
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";
 
}
