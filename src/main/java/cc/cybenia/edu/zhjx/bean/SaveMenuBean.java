package cc.cybenia.edu.zhjx.bean;

/**
 * Reply to saving the menu order.
 */
public class SaveMenuBean {

    /**
     * Only status is mapped from this reply.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
