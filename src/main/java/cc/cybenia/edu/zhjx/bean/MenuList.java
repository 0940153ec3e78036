/*
 * Wraps a mutable ArrayList of top-level Menu nodes with status and upgradeHint.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuList implements Serializable {

    public ArrayList<Menu> data;
    public int status;
    public String upgradeHint;
}
