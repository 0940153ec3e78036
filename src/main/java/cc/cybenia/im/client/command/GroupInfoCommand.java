/*
 * Group lookup built by newGroupInfoCommand with action "21"; its reply decodes as InfoReturn.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GroupInfoCommand extends Command{
	
	private static final long serialVersionUID = -1979773107370737697L;
	
	private String groupid; 

}
