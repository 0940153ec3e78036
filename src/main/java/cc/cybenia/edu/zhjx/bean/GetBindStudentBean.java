/*
 * Holds one phone-book contact as four text fields, all read-only through getters; Serializable
 * lets a contact be passed as an Intent extra.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

/**
 * A contact of the family phone book.
 */
public class GetBindStudentBean implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String portrait;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait() {
        return portrait;
    }
}
