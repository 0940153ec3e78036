/*
 * Declares a client that keeps named header values and fetches RecentDevs, Rewards and Reward
 * results and a String level check, each wrapped in a Spring ResponseEntity.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.RecentDevs;
import cc.cybenia.edu.zhjx.bean.Reward;
import cc.cybenia.edu.zhjx.bean.Rewards;

import org.springframework.http.ResponseEntity;

public interface RecentDevService {

    String getHeader(String name);

    void setHeader(String name, String value);

    /**
     * Shares the lastId and direct pair with getScores and adds a formatTime string.
     */
    ResponseEntity<RecentDevs> getRecentDevs(String userId, String lastId,
                                             String stuId, String schoolId, String formatTime, int direct);

    ResponseEntity<Rewards> getScores(String userId, String lastId,
                                      String stuId, String schoolId, int direct);

    ResponseEntity<Reward> getTerms(String userId, String stuId,
                                    String schoolId);

    ResponseEntity<String> isHaveLevel(int grage, int schoolId, int i);

}
