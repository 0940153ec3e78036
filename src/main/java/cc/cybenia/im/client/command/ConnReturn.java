/*
 * Handshake reply whose server list, under "s", CommandHandler.onConnReturn reads only on the
 * first connection.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.codehaus.jackson.annotate.JsonProperty;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ConnReturn extends Command{

	private static final long serialVersionUID = 4203472978286805136L;
	
	@JsonProperty("s")
	private String servers;
	@JsonProperty("m")
	private String method;
	
	/**
	 * Copies only the action; servers and method stay null.
	 */
	public ConnReturn(Command c){
		super();
		this.setAction(c.getAction());
	}
}
