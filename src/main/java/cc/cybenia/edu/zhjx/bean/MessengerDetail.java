/*
 * Serializable record of one letter-style entry, holding text, file, time, sender and device
 * fields.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class MessengerDetail implements Serializable {

    public int id;
    public String title;
    public String content;
    public String filePath;
    public String voTime;
    public String userName;
    public int userId;
    public String phoneModel;
    public int school;
    public int readStatus;
    /**
     * voteStatus is a String, while readStatus is an int.
     */
    public String voteStatus ;
    public String mobilePlatform;
    public String signature;


}
