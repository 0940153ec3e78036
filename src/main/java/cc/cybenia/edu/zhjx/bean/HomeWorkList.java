/*
 * Bundles several Homework arrays and single Homework records with result, reason and status codes
 * and two Data arrays, all as public Serializable fields with no methods. Which of them hold
 * values depends entirely on the code that fills them.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class HomeWorkList implements Serializable {

    public int result;
    public String reason;

    public Homework[] homeworks;
    public Homework[] cultivations;
    public Homework[] classPerformances;

    public Homework[] data;

    public Homework homework;
    public Homework cultivation;
    public Homework classPerformance;

    public Homework homeworkStu;
    public Homework cultivationStu;
    public Homework stuClassPerformance;
    public Data[] praiseRecordList;

    public int status;

    public Data[] labelFormId;
    public Data[] zhcpFormId;
}
