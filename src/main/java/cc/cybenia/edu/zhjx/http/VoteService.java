package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.VoteDetail;
import cc.cybenia.edu.zhjx.bean.VoteList;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * Vote activity calls. activityId is an int while page and limit are Strings, so callers pass text
 * such as "1" and "10". familyAdd takes a string-valued multi-map holding the vote content.
 */
public interface VoteService {
    String getHeader(String headerName);

    void setHeader(String headerName, String headerValue);

    /**
     * @param activityId:   活动ID
     * @param creatorId:    创建者ID
     * @param userId:       用户ID
     * @param page:         页数
     * @param limit:        条数
     * @return 查询列表
     */
    ResponseEntity<VoteList> familyActivityList(int activityId,
                                                String creatorId,
                                                String userId,
                                                String page,
                                                String limit);

    /**
     * @param activityId:   活动ID
     * @param schoolId:     学校ID
     * @param studentId:    学生ID
     * @param page：        页数
     * @param limit：       条数
     */
    ResponseEntity<VoteDetail> familyActivityDetails(int activityId,
                                                     String schoolId,
                                                     String studentId,
                                                     String page,
                                                     String limit);

    /**
     * @param linkedMultiValueMap： 投票内容
     */
    ResponseEntity<VoteDetail> familyAdd(MultiValueMap<String, String> linkedMultiValueMap);
}
