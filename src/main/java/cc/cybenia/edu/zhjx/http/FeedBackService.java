/*
 * Declares the feedback calls: fetching feedback types as an array and posting a map of fields,
 * plus a header get/set pair.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public interface FeedBackService {
    /**
     * 获取反馈类型
     */
    ResponseEntity<Result[]> getFeedbackType();

    /**
     * 提交反馈
     */
    ResponseEntity<Result> postContent(MultiValueMap<String, String> rq);

    String getHeader(String key);

    void setHeader(String key, String Content);
}
