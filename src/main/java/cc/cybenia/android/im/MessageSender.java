package cc.cybenia.android.im;

import cc.cybenia.android.im.db.Msg;

/**
 * 消息发送接口
 */
public interface MessageSender {

    /**
     * Sends a message through the app's transport.
     */
    void send(Msg msg);

    /**
     * 查询用户信息
     *
     * @param userInfo
     */
    public void query(UserInfo userInfo);

    /**
     * Syncs the current user's friend list.
     */
    void synFriends();

    /**
     * 获取当前用户的组信息
     */
    void synGroups();

    /**
     * Syncs the member list of the given group id.
     */
    void synGroupMembers(String groupId);

    /**
     *
     * 界面调登陆用
     *
     * @param account  账号
     * @param password 密码
     */
    void login(String account, String password);

    /**
     * Logs out on the transport side.
     */
    void logout();

    /**
     *
     * 网络是否打开
     *
     * @return boolean
     */
    boolean isNetworkOpen();

    /**
     * 获取当前登录用户信息
     *
     * @return UserInfo
     */
    public UserInfo getInfo();

}
