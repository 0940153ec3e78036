/*
 * Handshake sent on each connection; onConnected sets action "00" and the protocol version under
 * key "v".
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonProperty;

@Data
@EqualsAndHashCode(callSuper = true)
public class ConnCommand extends Command {

	private static final long serialVersionUID = 5029812576853325171L;
	
	@JsonProperty("v")
	private int version;
	
}
