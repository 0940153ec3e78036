/*
 * Issues the habit list and statistics queries as GETs and the add and delete calls as form POSTs,
 * all through one RestTemplate whose converters are reset in the constructor. availableHeaders is
 * the shared state: setHeader fills it, and each request method copies chosen keys into new
 * HttpHeaders when it runs. getHabitList sends only session and user. The other three methods also
 * send ResultMD5 and app-version. Query values are filled into URL templates by name from a map.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Delete_Habit_Result;
import cc.cybenia.edu.zhjx.bean.HabitType_Result;
import cc.cybenia.edu.zhjx.bean.Habit_Result;
import cc.cybenia.edu.zhjx.bean.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class GoodHabitService_ implements GoodHabitService {
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl = "";
    private RestTemplate restTemplate = new RestTemplate();

    public GoodHabitService_(Context context) {
        // With the defaults cleared, FormHttpMessageConverter is tried first and writes the
        // LinkedMultiValueMap bodies of habitAdd and habitDelete; other body and response types
        // rely on the second converter.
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

    // 好习惯列表
    @Override
    public ResponseEntity<HabitType_Result> getHabitList(String from, String schoolId, String userId) {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        // Headers are read from the map at call time, so setHeader must run before this request
        // for the values to be sent.
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(rqHeaders);
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("schoolId", schoolId);
        urlParams.put("from", from);
        urlParams.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/habit/habitGetHabitList?from={from}&schoolId={schoolId}&userId={userId}"), HttpMethod.GET, requestEntity, HabitType_Result.class, urlParams);
    }

    // 好习惯统计详情
    @Override
    public ResponseEntity<Habit_Result> habitStatisticsStudent(String from, int type, int dateType, String studentId, String schoolId, int lastId, String userId) {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        rqHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        rqHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(rqHeaders);
        // Object values are needed because type, dateType and lastId are ints; Spring expands each
        // one using its string form.
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("studentId", studentId);
        urlParams.put("dateType", dateType);
        urlParams.put("schoolId", schoolId);
        urlParams.put("lastId", lastId);
        urlParams.put("from", from);
        urlParams.put("type", type);
        urlParams.put("userId", userId);
        // For example from a, type 1, dateType 2, studentId s, schoolId k, lastId 0 and userId u
        // give the query from=a&type=1&dateType=2&studentId=s&schoolId=k&lastId=0&userId=u.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/habit/habitStatisticsStudent?from={from}&type={type}&dateType={dateType}&studentId={studentId}&schoolId={schoolId}&lastId={lastId}&userId={userId}"), HttpMethod.GET, requestEntity, Habit_Result.class, urlParams);
    }

    // 添加好习惯
    @Override
    public ResponseEntity<Result> habitAdd(LinkedMultiValueMap<String, String> rq) {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        rqHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        rqHeaders.set("app-version", availableHeaders.get("app-version"));
        // rq is sent as the POST body with these headers, and the form converter registered first
        // writes it as form-encoded fields.
        HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(rq, rqHeaders);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/habit/habitAdd"), HttpMethod.POST, requestEntity, Result.class);
    }

    // 删除好习惯
    @Override
    public ResponseEntity<Delete_Habit_Result> habitDelete(LinkedMultiValueMap<String, String> rq) {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        rqHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        rqHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<LinkedMultiValueMap<String, String>> requestEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(rq, rqHeaders);
        // Same body and headers as habitAdd; only the path and the Delete_Habit_Result response
        // type differ.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/habit/habitDelete"), HttpMethod.POST, requestEntity, Delete_Habit_Result.class);
    }
}
