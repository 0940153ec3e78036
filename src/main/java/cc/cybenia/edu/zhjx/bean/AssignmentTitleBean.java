package cc.cybenia.edu.zhjx.bean;

/**
 * A tab of the score screen; isSelect is 1 for the chosen tab, else 0.
 */
public class AssignmentTitleBean {

    private String name;
    /**
     * 1 marks the chosen tab, 0 any other; an unset value reads 0, unselected.
     */
    private int isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
