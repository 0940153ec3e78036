package cc.cybenia.edu.zhjx.bean;

/**
 * Counts of the month's bills and phone bills, as text.
 */
public class OverViewBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Counts arrive as text, so parse them before any arithmetic.
         */
        private String payBill;
        private String callBill;

        public String getPayBill() {
            return payBill;
        }

        public String getCallBill() {
            return callBill;
        }
    }
}
