package cc.cybenia.android.im;

/**
 * Preference keys for app-wide settings. The implementation class exposes each one under the same
 * name as a stored field.
 */
public interface AppConfig {

	/**
	 * get the lastLogin account
	 * @return String
	 */
	public String lastAccount();

	/**
	 * get the lastLogin user 放的是“现在软件所登录的用户” 并不是 “上一个使用软件的用户”
	 * 请注意使用的方法
	 * @return String
	 */
	public String lastUser();

	public String password();

	public String device();

	public String servers();

	public String isRememberPsw();

	public String loginType();

	public String entType();

	public boolean isrelogin();

	public String APP_ROOT_URL();

	public String IM_ROOT_URL();

	public String session();

	public String portrait();

	public String userName();

	public String setNotify();

}
