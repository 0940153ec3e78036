/*
 * Wraps two GET endpoints, an update check and an advertising lookup, in one RestTemplate built by
 * the constructor. Each method fills a map whose keys match the {placeholders} in its URL, and
 * exchange expands them into the query string. No request headers or body are sent, and the
 * decoded body comes back inside the ResponseEntity.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.AdResult;
import cc.cybenia.edu.zhjx.bean.UpdateResult;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class AppService_ implements AppService {
    private RestTemplate restTemplate;
    private String rootUrl = "https://api.example";

    public AppService_(Context context) {
        restTemplate = new RestTemplate();
        // The default converters are cleared so only the two added below are consulted, in that
        // order; the form converter reads only multi-value maps, so result beans fall to the
        // second one.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public ResponseEntity<UpdateResult> updateApp(String key, String version, long t) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("t", t);
        params.put("version", version);
        params.put("key", key);
        // Example: key "k", version "1.2" and t 1000 expand to check.htm?key=k&version=1.2&t=1000
        // after rootUrl.
        return restTemplate.exchange(rootUrl.concat("/admin/web/app/check.htm?key={key}&version={version}&t={t}"), HttpMethod.GET, null, UpdateResult.class, params);
    }

    @Override
    public ResponseEntity<AdResult> findAdvertising(String appType, String adType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("adType", adType);
        params.put("appType", appType);
        return restTemplate.exchange(rootUrl.concat("/advertising/findAdvertising?appType={appType}&adType={adType}"), HttpMethod.GET, null, AdResult.class, params);
    }
}
