/*
 * One student's row: its ids as ints, and its school, class, class master, dorm and portrait as
 * text. Serializable, so a row can go into an Intent extra.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

/**
 * A row of the school-activity list: one student's entry.
 */
public class SeeNewListBean implements Serializable {

    private int id;
    /**
     * Field and getter names keep their snake_case, as in getStudent_id, so renaming a field
     * changes the accessor callers use.
     */
    private int student_id;
    private int school_id;
    private String student_name;
    private String school_name;
    private String class_name;
    private String class_master;
    private String dorm_name;
    private String type_portrait;

    public int getId() {
        return id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getClass_master() {
        return class_master;
    }

    public String getDorm_name() {
        return dorm_name;
    }

    public String getType_portrait() {
        return type_portrait;
    }
}
