/*
 * Routing data sits in extra: skipPage picks the screen, and billId and schoolId are text ids
 * carried along with it; extra stays null when a message lacks it.
 */
package cc.cybenia.edu.zhjx.bean;

/**
 * A vendor push message; extra.skipPage names the screen to open.
 */
public class PushBean {

    private ExtraBean extra;

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean {

        private String skipPage;
        private String billId;
        private String schoolId;

        public String getSkipPage() {
            return skipPage;
        }

        public String getBillId() {
            return billId;
        }

        public String getSchoolId() {
            return schoolId;
        }
    }
}
