package cc.cybenia.im.client.command;

import java.io.Serializable;

import lombok.Data;

/**
 * Group record with the same fields as Friend except reason.
 */
@Data
public class Group implements Serializable {

	private static final long serialVersionUID = 2485954224768063705L;
	
	/*
	 * 用户id
	 */
	private String id;
	/**
	 * 用户控制
	 */
	private String c;

	/**
	 * 用户名
	 */
	private String name;

	/**
	 * 头像
	 */
	private String pic;
	
	/**
	 * 好友关系:0-加入
	 */
	private int relation;
	
	/*
	 * 0 关注 朋友关系已结束
	 *  12 我申请添加好友: 没有剩余接收通知数
	 * 13 我申请添加好友: 申请列表中存在该用户
	 * 14 我申请添加好友: 对方非关注自己，向对方申请中
	 * 15 我申请添加好友: 未处理
	 * 
	 * 18 同意申请，互为好友:我就申请添加 你  
	 * 19 未处理
	 * 
	 * 20 关注中 ？ 1:互为好友
	 *              2：对方关注 自己
	 *              3：自己申请关注 对方
	 */
	private int flag; 
	

}
