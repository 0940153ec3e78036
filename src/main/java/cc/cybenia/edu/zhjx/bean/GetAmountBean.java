/*
 * Holds the home page's school-pay totals: getStatus gives the reply code and getData the figures.
 * No setters exist, so both are read-only through the getters.
 */
package cc.cybenia.edu.zhjx.bean;

/**
 * School-pay summary of the home page; limitMoney 0 means no daily limit.
 */
public class GetAmountBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The month and day totals stay as text exactly as received; nothing here parses them into
         * numbers.
         */
        private String monthMoney;
        private String todayMoney;
        private int nopayCount;
        private int limitMoney;

        public String getMonthMoney() {
            return monthMoney;
        }

        public String getTodayMoney() {
            return todayMoney;
        }

        public int getNopayCount() {
            return nopayCount;
        }

        public int getLimitMoney() {
            return limitMoney;
        }
    }
}
