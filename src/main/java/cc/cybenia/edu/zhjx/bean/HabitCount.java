/*
 * Pairs a habit name with an int count.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class HabitCount implements Serializable{
    public int count;
    public String habitName ;

}
