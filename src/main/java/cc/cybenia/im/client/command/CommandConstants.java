package cc.cybenia.im.client.command;

/**
 * 命令常量
 *
 */
public interface CommandConstants {

	// 00 : 连接响应   01: 登录认证   02:消息返回(发送命令时  to ,  lv  为空)  
	// 03 差异消息
	
	
	String MSG="02";
	
	/**
	 * These two codes are parsed back as integers 20 and 21 in onInfoReturn.
	 */
	String USER_INFO="20";
	
	String GROUP_INFO="21";
}
