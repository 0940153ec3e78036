/*
 * Holds one ClazzCircle post: author, text content, file path, times and per-viewer flags;
 * transpond carries a Transpond object next to the isTranspond flag.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ClazzCircle implements Serializable{

    public int id;
    public String name;
    public String portrail;
    public String userName;
    public String content;
    public String filePath;
    public String createTime;
    public int userId;
    public String lastopTime;
    public boolean isgreat;
    public boolean isMyself;
    public boolean isTranspond;
    public Transpond transpond;
}
