/*
 * Can carry one MessengerDetail in stuLetter, a page of them in data with currentPage, and its own
 * flat title, vote and submission fields. Nothing in the class ties these fields to each other.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class MessengerList implements Serializable {

    public String title;
    public String content;
    public String filePath;
    public String voTime;
    public String userName;
    public int userId;
    public int school;
    public int readStatus;

    public MessengerDetail stuLetter;

    public String voteName;
    public int electronSubmit;
    public int paperSubmit;
    public String fileName;

    public int currentPage;
    public MessengerDetail[] data;


}
