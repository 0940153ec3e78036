/*
 * One exam: an int id, a name and testTime as text.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Exam implements Serializable
{
    public int id;
    public String name;
    public String testTime;
}
