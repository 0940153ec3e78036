package cc.cybenia.edu.zhjx.bean;

/**
 * Phone packages of a student: data.list.
 */
public class PaymentPhone {

    public int status;
    public String reason;
    public DataBean data;

    public static class DataBean {
        /**
         * Holds the student's phone packages, one element each.
         */
        public PaymentPhoneList[] list;
    }
}
