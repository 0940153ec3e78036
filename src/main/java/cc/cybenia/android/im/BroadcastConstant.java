/*
 * Defines Intent action strings for app-wide broadcasts about login, network, socket and message
 * events, plus extra keys carried with them. Action names are CLASS_NAME plus a suffix, which
 * gives them a shared namespace.
 */
package cc.cybenia.android.im;

/**
 * 消息广播
 */
public interface BroadcastConstant {
	/**
	 * Changing this prefix renames every action built from it, so senders and receivers must use
	 * the same value.
	 */
	public static final String CLASS_NAME = "cc.cybenia.im.android.BroadcastConstant";

	/**
	 * 退出
	 */
	public static final String LOGOUT = CLASS_NAME + ".Logout";

	/**
	 * 用户登录信息
	 */
	public static final String USERINFO = CLASS_NAME + ".UserInfo";

	/**
	 * 登陆成功
	 */
	public static final String LOGIN_SUCCESS = CLASS_NAME + ".LoginSuccess";

	/**
	 * 日志
	 */
	public static final String LOG = CLASS_NAME + ".Log";

	/**
	 * 登陆失败
	 */
	public static final String LOGIN_FAILED = CLASS_NAME + ".LoginFailed";

	// 网络相关
	/**
	 * 网络发生变化
	 */
	public static final String NETWORK_STATUS = CLASS_NAME + ".NetworkStatus";

	/**
	 * 判断是否手动看关掉网络的  其他信息暂时无用  判断是否包含从包即可
	 */
	public static final String NETWORK_RESTURT = "RESTURT";

	/**
	 * socket 状态广播
	 */
	public static final String SOCKET_STATUS = CLASS_NAME + ".SocketStatus";

	/**
	 * 网络关闭 自动关闭
	 */
	public static final String NETWORK_NOT_OPEN = CLASS_NAME +".Network";

	/**
	 * 网络关闭  手动关闭
	 */
	public static final String NETWORK_NOT_OPEN_MANUAL = CLASS_NAME +".NetworkManual";


	/**
	 * 网络打开了
	 */
	public static final String NETWORK_OPENED = CLASS_NAME +".NetworkOpened";

	/**
	 * 网络断开
	 */
	public static final String NETWORK_ERROR = CLASS_NAME+".NetworkError";

	// 消息相关

	/**
	 * 有新消息
	 */
	public static final String MSG_RECEIVED = CLASS_NAME + ".MsgReceived";

	/**
	 * This is a separate action from MSG_RECEIVED, so a receiver registered for one does not get
	 * the other.
	 */
	public static final String MSG_RECEIVED_REFRESH = CLASS_NAME + ".MsgReceivedRefresh";

	/**
	 * 消息发送成功
	 */
	public static final String MSG_SEND_SUCCESS = CLASS_NAME + ".SendSuccess";

	/**
	 * 消息发送不成功
	 */
	public static final String MSG_SEND_FAILED = CLASS_NAME + ".SendFailed";

	/**
	 * UNREAD_CHANGE and TOTAL_UNREAD are separate actions, so listeners for one do not receive the
	 * other.
	 */
	public static final String UNREAD_CHANGE = CLASS_NAME + ".UnreadChange";

	public static final String TOTAL_UNREAD = CLASS_NAME + ".TotalUnread";

	public static final String GROUPINFO = CLASS_NAME + ".GroupInfo";

	/**
	 * This is a broadcast action string and is unrelated to NotifyConstants.NOTIFY, which is an
	 * int.
	 */
	public static final String NEW_NOTIFY = CLASS_NAME + ".NewNotify";

	/**
	 * 关闭聊天界面
	 */
	public static final String CLOSE_CHAT = CLASS_NAME + ".Closechat";

	/**
	 * 更新了用户信息
	 */
	public static final String UPDATE_INFO = CLASS_NAME + ".UpdateInfo";

	public static final String RED_POINT = CLASS_NAME + ".RedPoint";

	/**
	 * 消息发送被禁用
	 */
	public static final String MSG_SEND_DISABLED = CLASS_NAME + ".SendDisabled";
	/**
	 * Distinct from MSG_SEND_DISABLED; receivers must register each action they handle.
	 */
	public static final String MSG_SEND_NOT_MEMBERS = CLASS_NAME + ".SendNotMembers";

	/**
	 * 推送过来的数据
	 */
	public static final String PUSH_RES = CLASS_NAME + ".PushRes";
	/**
	 * 消息列表
	 */
	public static final String PARAM_MSG_LIST  = "msg.list";

	/**
	 * 发出消息
	 */
	public static final String PARAM_MSG_SEND = "msg.send";


	/**
	 * Like PARAM_MSG_LIST and PARAM_MSG_SEND, this key is a plain string without the CLASS_NAME
	 * prefix.
	 */
	public static final String PARAM_USERINFO = "user.info";

	public static final String PARAM_NETWORK_TYPE = "network.type";
}
