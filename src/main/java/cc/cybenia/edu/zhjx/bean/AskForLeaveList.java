/*
 * Holds Data_leave records; audit is a boxed Boolean, so it can be null.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;
import java.util.List;

public class AskForLeaveList implements Serializable
{
    public List<Data_leave> data;
    public Boolean audit;

}
