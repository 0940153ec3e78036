/*
 * Wraps an ArrayList of Feedback entries under data.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Feedbacks implements Serializable
{
    public ArrayList<Feedback> data;
}
