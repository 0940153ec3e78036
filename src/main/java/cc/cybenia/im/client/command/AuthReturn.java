/*
 * Login reply decoded for action "01"; onAuthReturn starts message sync only when status equals
 * SUCCESS.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonProperty;

@Data
@EqualsAndHashCode(callSuper = true)
public class AuthReturn extends Command{

	private static final long serialVersionUID = 4203472978286805136L;
	
	//0 : 失败     1  ：成功    2 ； session不存在
	@JsonProperty("s")
	private int status;
	/**
	 * Has no one-letter key, so Jackson maps it by its field name.
	 */
	private String sessionId;
	
	public static final int FAILED=0;
	public static final int SUCCESS=1;
	public static final int NOT_EXISTS=2;
	
	
}
