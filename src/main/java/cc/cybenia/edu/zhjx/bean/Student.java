/*
 * Student reference with separate id and studentId strings, a picture, clazzid and one Homework.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Student implements Serializable {

    public String id;
    public String name;
    public String pictureUrl;
    public Homework homework;
    public String clazzid;


    public String studentId;

}
