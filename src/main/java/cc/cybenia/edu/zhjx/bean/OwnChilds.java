/*
 * Wraps an array of Child records in objData with status and reason, under a fixed
 * serialVersionUID.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class OwnChilds implements Serializable {

	private static final long serialVersionUID = -853839516825929452L;
	public int status;
    public String reason;
    public Child[] objData;

}
