/*
 * Wraps an array of ClazzCircle entries under data.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class ClazzCircleList implements Serializable{
    public ClazzCircle[] data;
}
