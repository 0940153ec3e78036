/*
 * Tree node: each Menu can hold child Menu entries in childList, so menus nest to any depth, and
 * it also carries a Data array in urls.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Menu implements Serializable {

    public String functionKey;
    public String functionName;
    public String url;
    public String icon;
    public String key;
    public int id;
    public int isMsgHint;


    public Menu[] childList;
    public Data[] urls;
}
