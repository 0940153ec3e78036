package cc.cybenia.edu.zhjx.bean;

/**
 * Whether a questionnaire or photo task may be opened; status 1 = yes, else reason.
 */
public class QuestionStatusEnty {

    /**
     * 1 allows opening; for any other value, show reason.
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
