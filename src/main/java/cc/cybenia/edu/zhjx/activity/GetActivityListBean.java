/*
 * Carries a serializable response of a status code, a reason string and SeeNewListBean entries.
 */
package cc.cybenia.edu.zhjx.activity;

import cc.cybenia.edu.zhjx.bean.SeeNewListBean;

import java.io.Serializable;

public class GetActivityListBean implements Serializable {

    public int status;
    public String reason;
    public SeeNewListBean[] data;
}
