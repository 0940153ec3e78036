/*
 * Named term, with its tm_ids kept as one String.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Term implements Serializable {

    public String name;
    public String tm_ids;
}
