/*
 * Serializable record of a user or group row, with the SQL that creates its userinfo table.
 */
package cc.cybenia.android.im;

import java.io.Serializable;

/**
 * 好友列表 or 最近联系人 or 群组成员列表
 */
public class UserInfo implements Serializable {


    public static final int USER = 0;
    public static final int GROUP = 1;
    private static final long serialVersionUID = -434376195025576681L;
    public static String TABLE = "userinfo";
    public static String SQL;
    static {
        // The type field maps to column utype, USER 0 or GROUP 1; id is the auto-incremented key.
        SQL = "create table " + TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT , utype integer not null ,"
                + "uid varchar(40),name varchar(40),pic varchar(255));";
    }
    public int id;
    public int type;
    public String uid;
    public String pic;
    public String name;


    @Override
    public String toString() {
        return "UserInfo [id=" + id + ", type=" + type + ", uid=" + uid + ", pic=" + pic + ", name=" + name + "]";
    }
}
