/*
 * Command without a body; onEmptyCommand acts on its action code (3 or 5).
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * 空命令
 *
 */
public class EmptyCommand extends Command {

	private static final long serialVersionUID = -8059290739876423847L;
	
	
	
}
