/*
 * Reply with a status, a reason and a list of prompts, each tied to a student by studentId. The
 * list stays null when it is never filled, which is the locked case, so it needs a null-or-empty
 * check before iteration.
 */
package cc.cybenia.edu.zhjx.bean;

import java.util.List;

/**
 * Forced prompts of the home page; status 0 with no data = account locked, reason says why.
 */
public class GetMessageListBean {

    private int status;
    private String reason;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One prompt: the function it concerns (key, name, icon), a business record id, the prompt
     * text and its creation time as text.
     */
    public static class DataBean {

        private int studentId;
        private String functionKey;
        /**
         * businessId and studentId are ints, so a value that is never filled reads as 0, not null.
         */
        private int businessId;
        private String functionName;
        private String createTime;
        private String forcePromptContent;
        private String functionIcon;

        public int getStudentId() {
            return studentId;
        }

        public String getFunctionKey() {
            return functionKey;
        }

        public int getBusinessId() {
            return businessId;
        }

        public String getFunctionName() {
            return functionName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getForcePromptContent() {
            return forcePromptContent;
        }

        public String getFunctionIcon() {
            return functionIcon;
        }
    }
}
