/*
 * Single-flag reply; isShow is an int, so a value that is never filled reads 0, which is the shown
 * case.
 */
package cc.cybenia.edu.zhjx.bean;

/**
 * data.isShow 0 means the school-pay panel is shown.
 */
public class IsShowBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int isShow;

        public int getIsShow() {
            return isShow;
        }
    }
}
