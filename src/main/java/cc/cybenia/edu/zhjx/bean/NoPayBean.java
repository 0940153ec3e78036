/*
 * Nests unpaid bills as data.list, each row carrying only a name; either level stays null when the
 * reply lacks it, so both need a check.
 */
package cc.cybenia.edu.zhjx.bean;

import java.util.List;

/**
 * Unpaid bills.
 */
public class NoPayBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
