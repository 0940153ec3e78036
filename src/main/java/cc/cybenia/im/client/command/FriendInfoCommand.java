/*
 * Data request registered under "223"; FriendInfoReturn extends it, so replies carry the same
 * type, groupId and lastSyn.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FriendInfoCommand extends Command {

	private static final long serialVersionUID = 2227532509910434896L;
	
	//0-资料 1-授权 2-好友关系 3-群组 4-群成员
	private int type;
	//群组id
	private String groupId;
	//上次同步时间
	private long lastSyn;
}
