/*
 * Bundles a status code with a Data array; unlike most holders here it is not Serializable.
 */
package cc.cybenia.edu.zhjx.bean;

public class PracticeResult {

    public int status;
    public Data[] data;

}
