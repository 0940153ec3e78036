/*
 * Makes HTTP calls for practice types, practice institutions, a view count and the practice
 * activity list through one RestTemplate, and returns each raw ResponseEntity to the caller.
 * setHeader stores values in availableHeaders. Every request method copies the "session" and
 * "user" entries from that map, so setHeader must run before a request if those headers are to
 * carry values. Each URL is rootUrl plus a fixed path. The constructor sets rootUrl to an empty
 * string, and nothing in this class changes it.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.PracticeResult;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class SocialPracticeService_ implements SocialPracticeService {
    /**
     * All request methods share this map. A name never passed to setHeader reads back as null, and
     * a second setHeader with the same name replaces the earlier value.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl;
    private RestTemplate restTemplate;

    public SocialPracticeService_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Clearing the defaults leaves exactly the two converters added below, so request bodies
        // and response types such as PracticeResult and Data must be handled by one of them.
        // FormHttpMessageConverter reads only multi-value maps, so typed replies depend on
        // DefaultHttpMessageConverter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    /**
     * 获取实践类型
     */
    @Override
    public ResponseEntity<PracticeResult> getPracticeType() {
        // The entity has no body, so the GET sends only the two headers, and the entity's type
        // argument does not affect the request. No error handler is set, so RestTemplate's default
        // applies: a 4xx or 5xx reply throws instead of returning.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<PracticeResult> requestEntity = new HttpEntity<PracticeResult>(requestHeaders);
        // set variables into http request and get response.
        ResponseEntity<PracticeResult> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/zkscapp/shsj/shsjfamily/getPracticeType"),
                        HttpMethod.GET,
                        requestEntity,
                        PracticeResult.class);
        return responseEntity;
    }

    /**
     * 获取实践机构
     */
    @Override
    public ResponseEntity<PracticeResult> getInstitutionType() {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<PracticeResult> requestEntity = new HttpEntity<PracticeResult>(requestHeaders);
        // set variables into http request and get response.
        ResponseEntity<PracticeResult> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/zkscapp/shsj/shsjfamily/getInstitutionType"),
                        HttpMethod.GET,
                        requestEntity,
                        PracticeResult.class);
        return responseEntity;
    }

    @Override
    public ResponseEntity<Data> addBrowse(int id) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Data> requestEntity = new HttpEntity<Data>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The int is boxed and expanded into {id}, so id 37 yields a path ending in
        // addBrowse?id=37. The key must match the placeholder name, or expansion fails.
        urlVariables.put("id", id);
        ResponseEntity<Data> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/zkscapp/shsj/shsjfamily/addBrowse?id={id}"),
                        HttpMethod.GET,
                        requestEntity,
                        Data.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * 获取实践活动列表
     */
    @Override
    public ResponseEntity<PracticeResult> getPracticalActivityList(LinkedMultiValueMap<String, String> linkedMultiValueMap) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        // The caller's map becomes the POST body. With only String values and no content type set,
        // FormHttpMessageConverter writes it as a URL-encoded form, so entries a=1 and b=2 go out
        // as a=1&b=2.
        HttpEntity<LinkedMultiValueMap<String, String>> requestEntity =
                new HttpEntity<LinkedMultiValueMap<String, String>>(linkedMultiValueMap, requestHeaders);
        // set variables into http request and get response.
        ResponseEntity<PracticeResult> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/zkscapp/shsj/shsjfamily/getPracticalActivityList"),
                        HttpMethod.POST,
                        requestEntity,
                        PracticeResult.class);
        return responseEntity;
    }
}
