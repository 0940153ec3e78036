/*
 * Fetches feedback types and posts feedback through one RestTemplate limited to two converters.
 * setHeader stores values in availableHeaders. Both request methods copy only the session and user
 * entries into each request's headers when called.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class FeedBackService_ implements FeedBackService {
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl = "https://school.example";
    private RestTemplate restTemplate = new RestTemplate();

    public FeedBackService_(Context context) {
        // With the defaults gone, FormHttpMessageConverter is tried first, so the MultiValueMap
        // given to postContent is written as a form body.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public String getHeader(String key) {
        return availableHeaders.get(key);
    }

    @Override
    public void setHeader(String key, String val) {
        availableHeaders.put(key, val);
    }

    // 获取反馈类型
    @Override
    public ResponseEntity<Result[]> getFeedbackType() {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(rqHeaders);
        // The body is read as Result[], so the response must hold a sequence of results rather
        // than a single object.
        return restTemplate.exchange(rootUrl.concat("/login/feedback/types.htm"), HttpMethod.GET, requestEntity, Result[].class);
    }

    // 提交反馈
    @Override
    public ResponseEntity<Result> postContent(MultiValueMap<String, String> rq) {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        // rq becomes the body as passed; only session and user are sent here, while the other
        // services also send app-version and ResultMD5.
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(rq, rqHeaders);
        return restTemplate.exchange(rootUrl.concat("/login/feedback/submitfeedback.htm"), HttpMethod.POST, requestEntity, Result.class);
    }
}
