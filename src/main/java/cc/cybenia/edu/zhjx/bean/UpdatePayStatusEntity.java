package cc.cybenia.edu.zhjx.bean;

/**
 * Reply to a repayment; status 0 = refused, with reason.
 */
public class UpdatePayStatusEntity {

    /**
     * 0 means refused, and reason then says why.
     */
    private int status;
    private String reason;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
