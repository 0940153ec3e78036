/*
 * Holds Reward records, with int rankingIsShow and amount fields beside them.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class Rewards implements Serializable {

    public Reward[] data;
    public int rankingIsShow;
    public int amount;
}
