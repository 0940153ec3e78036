package cc.cybenia.edu.zhjx.bean;

/**
 * A graduation photo task; content is HTML, filePath a comma-separated list of picture URLs.
 */
public class GraduationDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String updateTime;
        /**
         * HTML, so it must be rendered, not shown as plain text.
         */
        private String content;
        /**
         * Comma-separated picture URLs: "a.jpg,b.jpg" splits into two pictures.
         */
        private String filePath;

        public String getName() {
            return name;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getContent() {
            return content;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
