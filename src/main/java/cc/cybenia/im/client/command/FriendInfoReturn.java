/*
 * Reply decoded for action "220"; it keeps the request fields and adds Friend entries.
 */
package cc.cybenia.im.client.command;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FriendInfoReturn extends FriendInfoCommand {

	private static final long serialVersionUID = -7179972235890527108L;
	private Friend[] data;

}
