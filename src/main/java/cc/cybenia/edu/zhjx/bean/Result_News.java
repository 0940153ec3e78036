/*
 * News item record whose equality depends on id alone.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Result_News implements Serializable {

	public int id;
    public String title;
    public String pushTime;
    public int collectFlag;
    public String headPortrait;
    public int type;
    public String comefrom;
    public String content;
    public String url;
    public String push_time;
    public int infoId;
    public int flag;
    public long createTime;

    /**
     * Casts without checking: a non-Result_News argument throws ClassCastException and null throws
     * NullPointerException. Items with the same id match in List.contains or indexOf even when
     * their other fields differ.
     */
    @Override
    public boolean equals(Object o) {

        Result_News news = (Result_News)o;
        return this.id == news.id;
    }

    
    public String student_id;
    public String school_id;
    public String type_code;
    public String type_portrait;
    public int student_count;

}
