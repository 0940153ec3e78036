package cc.cybenia.edu.zhjx.bean;

/**
 * SMS code reply; data.code 0 means the code was sent, else reason says why not.
 */
public class SendMsgBean {

    private String reason;
    private DataBean data;

    public String getReason() {
        return reason;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * 0 means sent; otherwise the reason is on the outer object, not on data.
         */
        private int code;

        public int getCode() {
            return code;
        }
    }
}
