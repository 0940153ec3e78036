/*
 * Holds static, reassignable app settings and one package-private callback path string.
 */
package cc.cybenia.android.im.http;

public class Constants {
	public static long CHAT_TIME_PERIOD = 30000L;
	public static boolean AUTO_LOGIN = true;
	public static String IM_SERVER = "";
	String SINA_APP_CALLBACK = "/sign/sina.htm";
}
