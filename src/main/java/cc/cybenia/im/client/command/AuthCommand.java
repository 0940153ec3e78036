/*
 * Login request that CommandHandler.beginAuth fills and sends; Jackson writes each field under its
 * one-letter key, and equality includes Command's fields.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonProperty;

@Data
@EqualsAndHashCode(callSuper = true)
public class AuthCommand extends Command{

	private static final long serialVersionUID = 4008656261082190625L;
	
	//手机
	@JsonProperty("u")
	private String user;
	@JsonProperty("p")
	private String password;
	@JsonProperty("d")
	private String device;
	@JsonProperty("s")
	private String session;
	/**
	 * beginAuth sets 1 when reconnecting, otherwise 0.
	 */
	@JsonProperty("a")
	private int auto;
	//IM为3
	@JsonProperty("t")
	private int appType;
}
