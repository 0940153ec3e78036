/*
 * Response holder for one Ad, plus an isDisplayAds flag and a status.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class AdResult implements Serializable
{
    public boolean isDisplayAds;
    public Ad data;
    public int status;
}
