/*
 * Groups a title, fxcontent text, a url and a filePath as one Serializable record.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Transpond implements Serializable {

    public String title;
    public String fxcontent;
    public String url;
    public String filePath;
}
