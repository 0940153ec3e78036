/*
 * One point per exam: examId, examName and its int ranking.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class RankingGraph implements Serializable {

    public int examId;
    public String examName;
    public int ranking;
}
