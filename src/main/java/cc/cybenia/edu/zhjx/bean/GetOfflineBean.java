package cc.cybenia.edu.zhjx.bean;

/**
 * Reply of GetLeaveMesaageUtils.getJsonParent; no caller reads a field of it.
 */
public class GetOfflineBean {
}
