/*
 * Wraps one payment in data. payStatus is an int, so a status that is never filled reads 0, the
 * same as paid, and cannot be told apart from it.
 */
package cc.cybenia.edu.zhjx.bean;

/**
 * One school payment; payStatus 0 paid, 1 failed, 2 refunded, 3 owed. A refund's relation is
 * the payment it refunds.
 */
public class PayMoneyDeailBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String payMoney;
        private int payStatus;
        private String addressName;
        private String outTradeNo;
        private String faceTime;
        private String payTime;
        private String payNo;
        private String reason;
        /**
         * relation has this same DataBean type, so a related payment carries all its own fields
         * and could nest a further relation; it stays null when the reply gives none.
         */
        private DataBean relation;

        public String getPayMoney() {
            return payMoney;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getAddressName() {
            return addressName;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getFaceTime() {
            return faceTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getPayNo() {
            return payNo;
        }

        public String getReason() {
            return reason;
        }

        public DataBean getRelation() {
            return relation;
        }
    }
}
