/*
 * Declares the news, subscription, collection and device token calls that NewsServices_ carries
 * out over HTTP. Each call returns the server reply as a ResponseEntity, typed to a bean or to raw
 * String text. Callers store the "session" and "user" values through setHeader before they call
 * any request method.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.ChannelResult;
import cc.cybenia.edu.zhjx.bean.ChannelResult_2;
import cc.cybenia.edu.zhjx.bean.Data_News2;
import cc.cybenia.edu.zhjx.bean.Data_News3;
import cc.cybenia.edu.zhjx.bean.IsCollectResult;
import cc.cybenia.edu.zhjx.bean.NewsListNewResult;
import cc.cybenia.edu.zhjx.bean.NewsListResult;
import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public interface NewsServices {
    ResponseEntity<Data_News2> addCollect(MultiValueMap<String, String> param);

    /**
     * Takes a raw MultiValueMap, so the compiler checks neither key nor value types; the
     * implementation posts the map as a form.
     */
    ResponseEntity<Result> addSubscription(MultiValueMap params);

    ResponseEntity<Data_News3> cancelStore(String id);

    ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> info);

    ResponseEntity<ChannelResult_2> getAllList(int pageSize, int currentPage);

    ResponseEntity<Data_News2> getCollectByInfoId(String id);

    String getHeader(String key);

    ResponseEntity<NewsListNewResult> getNewsList();

    /**
     * The overload with flag adds one more query parameter to the same endpoint; the overload with
     * no arguments calls a different path and returns a different type.
     */
    ResponseEntity<NewsListResult> getNewsList(String method, int pageSize, int currentPage, String pushType);

    ResponseEntity<NewsListResult> getNewsList(String method, int pageSize, int currentPage, String pushType, String flag);

    ResponseEntity<ChannelResult> getSelfList();

    ResponseEntity<NewsListResult> getStore(String method, int pageSize, int currentPage);

    ResponseEntity<IsCollectResult> isCollect(MultiValueMap<String, String> param);

    ResponseEntity<Result> removeSubscription(MultiValueMap params);

    void setHeader(String key, String value);

    ResponseEntity<Result> sortSubscription(MultiValueMap params);
}
