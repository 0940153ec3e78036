package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

/**
 * Update check reply: path is the APK URL (empty when there is none), desc "title:text".
 */
public class UpdateResult implements Serializable {

    /**
     * Empty, not null, when no APK is offered.
     */
    public String path;
    public boolean update;
    public boolean force;
    /**
     * Title and text joined by ':'.
     */
    public String desc;
    public String memo;

    public boolean isUpdate() {
        return update;
    }

    public String getMemo() {
        return memo;
    }
}
