/*
 * Implements NewsServices by sending each call through one RestTemplate whose converter list is
 * replaced with a form converter and the project's DefaultHttpMessageConverter. Each request
 * method builds new HttpHeaders that carry only the "session" and "user" values stored earlier
 * through setHeader, so those values must be set first. GET methods pass their arguments in a map
 * that fills the {placeholders} in the path or query string. POST methods send a caller-supplied
 * multi-value map as a form body. Replies come back as ResponseEntity objects typed to the
 * expected bean, or to String for delDeviceToken.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.ChannelResult;
import cc.cybenia.edu.zhjx.bean.ChannelResult_2;
import cc.cybenia.edu.zhjx.bean.Data_News2;
import cc.cybenia.edu.zhjx.bean.Data_News3;
import cc.cybenia.edu.zhjx.bean.IsCollectResult;
import cc.cybenia.edu.zhjx.bean.NewsListNewResult;
import cc.cybenia.edu.zhjx.bean.NewsListResult;
import cc.cybenia.edu.zhjx.bean.Result;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class NewsServices_ implements NewsServices {
    /**
     * Written by setHeader and read by every request method; keys other than "session" and "user"
     * are kept but never sent.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Joined in front of each path by concat; while it holds its empty starting value, the path
     * alone forms the URL.
     */
    private String rootUrl = "";
    private RestTemplate restTemplate;

    public NewsServices_(Context context) {
        this.availableHeaders = new HashMap();
        this.restTemplate = new RestTemplate();
        // With the defaults cleared, only the two converters added below read or write bodies;
        // FormHttpMessageConverter handles form maps only, so the bean replies depend on
        // DefaultHttpMessageConverter.
        this.restTemplate.getMessageConverters().clear();
        this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String key) {
        return this.availableHeaders.get(key);
    }

    public void setHeader(String key, String value) {
        // A later call with the same key replaces the earlier value; nothing caches the headers,
        // so the change reaches the next request.
        this.availableHeaders.put(key, value);
    }

    public ResponseEntity<NewsListResult> getNewsList(String method, int pageSize, int currentPage, String pushType, String flag) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // The entity holds headers only; the GET sends no body.
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        // Placeholders are filled by name, so the order of puts does not matter; method "x",
        // pageSize 20, currentPage 2, pushType "1" and flag "0" give
        // method=x&pageSize=20&currentPage=2&pushType=1&flag=0.
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("flag", flag);
        urlVariables.put("method", method);
        urlVariables.put("pageSize", pageSize);
        urlVariables.put("currentPage", currentPage);
        urlVariables.put("pushType", pushType);
        // Same endpoint as the four-argument overload; the only difference is the extra flag
        // parameter.
        return this.restTemplate.exchange(this.rootUrl.concat("/info/getAllInfo?method={method}&pageSize={pageSize}&currentPage={currentPage}&pushType={pushType}&flag={flag}"), HttpMethod.GET, requestEntity, NewsListResult.class, urlVariables);
    }

    public ResponseEntity<NewsListNewResult> getNewsList() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        // No variables map is passed because this path has no placeholders, and the reply is read
        // as NewsListNewResult rather than NewsListResult.
        return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/schoolactivity/activityapp/list"), HttpMethod.GET, requestEntity, NewsListNewResult.class);
    }

    public ResponseEntity<NewsListResult> getNewsList(String method, int pageSize, int currentPage, String pushType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("method", method);
        urlVariables.put("pageSize", pageSize);
        urlVariables.put("currentPage", currentPage);
        urlVariables.put("pushType", pushType);
        // Leaves flag out of the template entirely, so the query has no flag parameter at all
        // rather than an empty one.
        return this.restTemplate.exchange(this.rootUrl.concat("/info/getAllInfo?method={method}&pageSize={pageSize}&currentPage={currentPage}&pushType={pushType}"), HttpMethod.GET, requestEntity, NewsListResult.class, urlVariables);
    }

    public ResponseEntity<ChannelResult_2> getAllList(int pageSize, int currentPage) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("pageSize", pageSize);
        urlVariables.put("currentPage", currentPage);
        // For example, pageSize 10 and currentPage 1 give "...?pageSize=10&currentPage=1".
        return this.restTemplate.exchange(this.rootUrl.concat("/subscription/getAllSubscription?pageSize={pageSize}&currentPage={currentPage}"), HttpMethod.GET, requestEntity, ChannelResult_2.class, urlVariables);
    }

    public ResponseEntity<ChannelResult> getSelfList() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        // Like the getNewsList overload with no arguments, the fixed path needs no variables map.
        return this.restTemplate.exchange(this.rootUrl.concat("/subscription/getCurrentSubscription"), HttpMethod.GET, requestEntity, ChannelResult.class);
    }

    public ResponseEntity<NewsListResult> getStore(String method, int pageSize, int currentPage) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("method", method);
        urlVariables.put("pageSize", pageSize);
        urlVariables.put("currentPage", currentPage);
        // Same paging pattern as getNewsList, but against the collect listing and without
        // pushType.
        return this.restTemplate.exchange(this.rootUrl.concat("/info/getCurrentCollect?method={method}&pageSize={pageSize}&currentPage={currentPage}"), HttpMethod.GET, requestEntity, NewsListResult.class, urlVariables);
    }

    public ResponseEntity<Data_News3> cancelStore(String id) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("id", id);
        // Here {id} sits in the path rather than the query, so id 42 gives /info/deleteCollect/42,
        // and the request is sent as a GET.
        return this.restTemplate.exchange(this.rootUrl.concat("/info/deleteCollect/{id}"), HttpMethod.GET, requestEntity, Data_News3.class, urlVariables);
    }

    public ResponseEntity<Data_News2> getCollectByInfoId(String id) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("id", id);
        // Same path-variable form as cancelStore, with the reply read as Data_News2.
        return this.restTemplate.exchange(this.rootUrl.concat("/info/getCollectByInfoId/{id}"), HttpMethod.GET, requestEntity, Data_News2.class, urlVariables);
    }

    public ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> info) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // The caller's map is posted as form fields, and the reply body is returned as plain text
        // instead of being converted to a bean.
        HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity(info, headers);
        return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/umpush/push/delDeviceToken"), HttpMethod.POST, httpEntity, String.class);
    }

    public ResponseEntity<Result> addSubscription(MultiValueMap params) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // Because the MultiValueMap is raw, any key and value types compile, but
        // FormHttpMessageConverter must be able to write them as form fields; a key with several
        // values is sent once per value.
        HttpEntity<MultiValueMap> httpEntity = new HttpEntity(params, headers);
        return this.restTemplate.exchange(this.rootUrl.concat("/subscription/addSubscription"), HttpMethod.POST, httpEntity, Result.class);
    }

    public ResponseEntity<Result> removeSubscription(MultiValueMap params) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<MultiValueMap> httpEntity = new HttpEntity(params, headers);
        // Same request shape as addSubscription; only the path differs.
        return this.restTemplate.exchange(this.rootUrl.concat("/subscription/deleteSubscription"), HttpMethod.POST, httpEntity, Result.class);
    }

    public ResponseEntity<Result> sortSubscription(MultiValueMap params) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<MultiValueMap> httpEntity = new HttpEntity(params, headers);
        // Same request shape as addSubscription and removeSubscription, posted to the update path.
        return this.restTemplate.exchange(this.rootUrl.concat("/subscription/updateSubscription"), HttpMethod.POST, httpEntity, Result.class);
    }

    public ResponseEntity<Data_News2> addCollect(MultiValueMap<String, String> param) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // Typed-map form of the subscription posts, with the reply read as Data_News2 as in
        // getCollectByInfoId.
        HttpEntity<MultiValueMap<String, String>> httpEntity = new HttpEntity(param, headers);
        return this.restTemplate.exchange(this.rootUrl.concat("/info/addCollect"), HttpMethod.POST, httpEntity, Data_News2.class);
    }

    public ResponseEntity<IsCollectResult> isCollect(MultiValueMap<String, String> param) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<MultiValueMap<String, String>> httpEntity = new HttpEntity(param, headers);
        // The parameters travel in a POST form body rather than the query string that the GET
        // methods here use.
        return this.restTemplate.exchange(this.rootUrl.concat("/info/isCollect"), HttpMethod.POST, httpEntity, IsCollectResult.class);
    }
}
