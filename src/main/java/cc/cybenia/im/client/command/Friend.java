package cc.cybenia.im.client.command;

import java.io.Serializable;

import lombok.Data;

/**
 * Friend record; c and flag are passed through as strings and codes without checks here.
 */
@Data
public class Friend implements Serializable {
	
	private static final long serialVersionUID = -5666915629625890986L;
	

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
	 * 申请添加原因
	 */
	private String reason;

	/*
	 * flag:int（0,12,18,19）
	 * 
	 * 0 关注 朋友关系已结束 12 我申请添加好友 18 同意申请，我就申请添加 你 19 未处理 20 关注中 ? 1:互为好友 ? 2：still fans
	 * ? 3:still need add friend
	 */
	private int flag;

	/**
	 * 好友关系: 0- 关注 1-粉丝
	 */
	private int relation;
	
	

}
