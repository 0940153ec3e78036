package cc.cybenia.edu.zhjx.common;

/**
 * Static mutable state; every value returns to its default when the process restarts.
 */
public class HttpConstant {
    /** Sign-in server; system property zhjx.login.server overrides the loopback default. */
    public static String LOGIN_SERVER = System.getProperty("zhjx.login.server", "http://127.0.0.1:8080");
    /** True while the main screen is up. */
    public static boolean IsOpenApp;
    public static boolean isHaveChildHx;
}
