/*
 * Flat Serializable holder of login outcome fields: numeric codes, user identity, session and link
 * strings. It has no methods, so the meaning of each code is left to the code that reads it.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {

    public int result;
    public int userid;
    public int roles;
    public String username;
    public String portrait;
    public String personpic;
    public String session;
    public String uuidChange;
    public String socket;
    public int status;
    public String reason;
    public String url;
    public String code;
    public int loginErrorStatus;
}
