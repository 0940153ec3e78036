/*
 * One class covers four row kinds, so each row fills only the fields of its kind and the rest stay
 * null; a list screen has to read the getters that match its page.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

/**
 * One row of a bill page: a payment, an off-package call, a top-up or an add-on pack.
 */
public class PayDetailDataBean implements Serializable {

    private String name;
    private String payAmount;
    private String payTime;
    private String callStartTime;
    private String minutes;
    /**
     * Two naming styles sit side by side: snake_case dosingpackage_name, create_time and
     * total_amount next to camelCase createTime. create_time and createTime are separate fields,
     * so reading the wrong one gives null.
     */
    private String dosingpackage_name;
    private String create_time;
    private String total_amount;
    private String createTime;
    private String rechargeAmount;
    private String description;

    public String getName() {
        return name;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getCallStartTime() {
        return callStartTime;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getDosingpackage_name() {
        return dosingpackage_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getDescription() {
        return description;
    }
}
