/*
 * Holds a list of payment records plus totals; the money totals and count are strings, failCount
 * and successCount ints; not Serializable.
 */
package cc.cybenia.edu.zhjx.bean;

public class GetRecordListBean
{
    public String count;
    public int status;
    public String reason;
    public String successMoney;
    public GetRecordListItemBean[] data;
    public int failCount;
    public int successCount;
    public String oweMoney;
    public String backMoney;
    public String failedMoney;
}
