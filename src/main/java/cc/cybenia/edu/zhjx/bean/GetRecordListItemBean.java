/*
 * One payment record; payStatus and payType are int codes, while id, payMoney and the times are
 * strings.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class GetRecordListItemBean implements Serializable
{
    public int payStatus;
    public String id;
    public String faceTime;
    public String addressName;
    public String payTime;
    public String schoolId;
    public int payType;
    public String name;
    public String payMoney;
}
