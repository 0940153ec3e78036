/*
 * One advertisement entry: an id, a name and a picture field.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Ad implements Serializable
{
    public int id;
    public String name;
    public String adPicture;
}
