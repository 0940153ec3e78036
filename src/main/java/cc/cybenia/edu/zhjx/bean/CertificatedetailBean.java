/*
 * Holds a certificates response: a status and a list of groups. Each group has a type name and
 * entries that carry a certificate number and date, both kept as plain strings.
 */
package cc.cybenia.edu.zhjx.bean;

import java.util.List;

/**
 * A child's certificates, grouped by certificate type.
 */
public class CertificatedetailBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String certificate_type_name;
        private List<ListBean> list;

        public String getCertificate_type_name() {
            return certificate_type_name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String certificate_number;
            /**
             * Kept as text with no parsing or format check.
             */
            private String certificate_date;

            public String getCertificate_number() {
                return certificate_number;
            }

            public String getCertificate_date() {
                return certificate_date;
            }
        }
    }
}
