/*
 * Builds and sends the student letter requests over HTTP with Spring's RestTemplate and returns
 * each reply as a ResponseEntity. Values stored through setHeader sit in one map that every call
 * shares. Each request copies only the "session" and "user" entries from that map into new
 * HttpHeaders, so those two must be set before a request is made. The three GET methods put their
 * arguments in a name-keyed map that fills the {placeholders} of the URL template, while
 * stuSaveLetter posts its map as a form body.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.MessengerReult;
import cc.cybenia.edu.zhjx.bean.Result;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class MessengerService_ implements MessengerService {
    /**
     * Shared store behind getHeader and setHeader; any key can be kept, but requests forward only
     * "session" and "user".
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Put in front of every request path with concat; with its empty starting value, the
     * concatenated result is just the path.
     */
    private String rootUrl = "";
    private RestTemplate restTemplate;

    public MessengerService_(Context context) {
        this.availableHeaders = new HashMap();
        this.restTemplate = new RestTemplate();
        // Clearing the defaults leaves only the two converters added next to read and write
        // bodies; FormHttpMessageConverter handles form maps only, so the bean replies can be read
        // only if DefaultHttpMessageConverter supports them.
        this.restTemplate.getMessageConverters().clear();
        this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String key) {
        return this.availableHeaders.get(key);
    }

    public void setHeader(String key, String value) {
        // Replaces any earlier value for the key; each request reads the map fresh, so the change
        // applies from the next call on.
        this.availableHeaders.put(key, value);
    }

    public ResponseEntity<MessengerReult> stulListLetter(String school, String studentId, int currentPage, String queryTime) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // The entity carries headers only and no body, since every argument travels in the query
        // string.
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        // Keys must match the placeholder names exactly, and their order in the map does not
        // matter; for example currentPage 3 expands to currentPage=3, and RestTemplate URI-encodes
        // each value as it fills it in.
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("studentId", studentId);
        urlVariables.put("school", school);
        urlVariables.put("queryTime", queryTime);
        urlVariables.put("currentPage", currentPage);
        // If a placeholder has no key in the map, expansion throws instead of sending the braces;
        // a 4xx or 5xx reply also raises an exception from the default error handler rather than
        // returning.
        return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/letter/stulListLetter?school={school}&studentId={studentId}&currentPage={currentPage}&queryTime={queryTime}"), HttpMethod.GET, requestEntity, MessengerReult.class, urlVariables);
    }

    public ResponseEntity<MessengerReult> stuViewLetter(String userId, String school, String studentId, String id, int mobilePlatform, String phoneModel) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("studentId", studentId);
        urlVariables.put("phoneModel", phoneModel);
        urlVariables.put("school", school);
        // mobilePlatform is an int here but a String in updateStuReadFlag; either one is turned
        // into text during expansion, so 1 becomes mobilePlatform=1.
        urlVariables.put("mobilePlatform", mobilePlatform);
        urlVariables.put("id", id);
        urlVariables.put("userId", userId);
        return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/letter/stuViewLetter?userId={userId}&school={school}&studentId={studentId}&id={id}&mobilePlatform={mobilePlatform}&phoneModel={phoneModel}"), HttpMethod.GET, requestEntity, MessengerReult.class, urlVariables);
    }

    public ResponseEntity<MessengerReult> updateStuReadFlag(String school, String studentId, String id, String userId, String phoneModel, String mobilePlatform) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity(headers);
        Map<String, Object> urlVariables = new HashMap();
        urlVariables.put("studentId", studentId);
        urlVariables.put("phoneModel", phoneModel);
        urlVariables.put("school", school);
        urlVariables.put("mobilePlatform", mobilePlatform);
        urlVariables.put("id", id);
        urlVariables.put("userId", userId);
        // Sent as a GET like the read calls, with all six values carried as query parameters and
        // no body.
        return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/letter/updateStuReadFlag?school={school}&studentId={studentId}&id={id}&userId={userId}&phoneModel={phoneModel}&mobilePlatform={mobilePlatform}"), HttpMethod.GET, requestEntity, MessengerReult.class, urlVariables);
    }

    public ResponseEntity<Result> stuSaveLetter(LinkedMultiValueMap<String, String> info) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // The multi-value map becomes the body, which FormHttpMessageConverter writes as form
        // fields; a key holding two values is sent twice, as k=a&k=b.
        HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity(info, headers);
        return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/letter/stuSaveLetter"), HttpMethod.POST, httpEntity, Result.class);
    }
}
