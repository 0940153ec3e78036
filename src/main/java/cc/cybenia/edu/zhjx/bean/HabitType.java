/*
 * One habit type: an id, a name, an icon and a classifyId.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class HabitType implements Serializable
{
    public int id;

    public String name;

    public String icon;

    public int classifyId;
}
