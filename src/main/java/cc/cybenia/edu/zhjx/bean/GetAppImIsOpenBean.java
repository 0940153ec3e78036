/*
 * Carries one rights entry per student in getData, each keyed by studentUserId, with the reply
 * status beside the list.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Per-student chat rights: stuPackCount > 0 and value "1" open the chat.
 */
public class GetAppImIsOpenBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so an entry can be put into an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {

        /**
         * The student id is text, so it must be compared with equals rather than ==.
         */
        private String studentUserId;
        private String tencentName;
        private int stuPackCount;
        private String value;

        public String getStudentUserId() {
            return studentUserId;
        }

        public String getTencentName() {
            return tencentName;
        }

        public int getStuPackCount() {
            return stuPackCount;
        }

        public String getValue() {
            return value;
        }
    }
}
