/*
 * A news channel with its id, name, order, selection flag, subscription id and portrait, plus a
 * public url. It is Serializable so whole items, or arrays of them, can be written out or passed
 * between screens.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

/**
 * A news subscription channel; the lists are cached as ChannelItem[].
 */
public class ChannelItem implements Serializable {

    private int id;
    private String name;
    private int orderId;
    private int selected;
    private int subscriptionId;
    private String portrait;
    /**
     * The only public, mutable field; the constructor leaves it null.
     */
    public String url;

    public ChannelItem(int id, String name, int orderId, int selected, int subscriptionId, String portrait) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
        this.subscriptionId = subscriptionId;
        this.portrait = portrait;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public String getPortrait() {
        return portrait;
    }
}
