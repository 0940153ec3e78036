/*
 * Serializable holder that pairs a day string with a week string; both fields are public and
 * unchecked.
 */
package cc.cybenia.android.util;

import java.io.Serializable;

public class WeekDay implements Serializable {
    public String day;
    public String week;
}
