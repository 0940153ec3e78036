package cc.cybenia.edu.zhjx.HxHelper;

/**
 * A chat user's details, kept by DemoHelper per chat id.
 */
public class UserMessageEntity {

    public static class DataBean {
        /**
         * DemoHelper.getUserName treats a null name as unknown.
         */
        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
