/*
 * Carries one PaymentBill in data, success and fail counts, a url and a text objData beside
 * status.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class PayDetailBean implements Serializable{

    public int status;
    public String reason;
    public PaymentBill data;
    public int successCount;
    public int failCount;
    public String url;
    public String objData;

}
