/*
 * Fetches timetable data over HTTP GET: a week's schedule, the current week number, a day's
 * schedule and per-student schedule details, each returned as the raw ResponseEntity. setHeader
 * fills availableHeaders, and each request copies chosen entries from it into HttpHeaders. Every
 * call sends session and user, the day and detail calls also send fus, and the two detail calls
 * also send school. Query values come from the method arguments through URI-template expansion
 * against rootUrl, which the constructor fixes.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.Week;
import cc.cybenia.edu.zhjx.bean.WeekSchedule;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class SyllabusService_ implements SyllabusService {
    /**
     * Every request reads its header values from here, and a missing entry reads as null. Callers
     * therefore set session, user, fus and school before the calls that copy them.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl;
    private RestTemplate restTemplate;

    public SyllabusService_(Context context) {
        rootUrl = "https://api.school-portal.example";
        restTemplate = new RestTemplate();
        // After clearing, only the form converter and DefaultHttpMessageConverter remain. The form
        // converter reads only multi-value maps, so WeekSchedule, Week[] and Data[] replies must
        // be readable by DefaultHttpMessageConverter.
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
     * @param currentDate: 日期
     */
    @Override
    public ResponseEntity<WeekSchedule> getWeekSchedule( String currentDate,
                                                         String fus) {
        // No body is attached, so this GET carries only the session and user headers. Under
        // RestTemplate's default error handling, a 4xx or 5xx reply throws instead of returning.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<WeekSchedule> requestEntity = new HttpEntity<WeekSchedule>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // Placeholders are resolved by name, not by insertion order. The key here is the lowercase
        // currentdate that the template uses, not the parameter name currentDate, so renaming only
        // one of the two breaks the expansion.
        urlVariables.put("fus", fus);
        urlVariables.put("currentdate", currentDate);
        ResponseEntity<WeekSchedule> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/schedule/weekSchedule.htm?currentdate={currentdate}&fus={fus}"),
                        HttpMethod.GET,
                        requestEntity,
                        WeekSchedule.class,
                        urlVariables);
        return responseEntity;
    }

    @Override
    public ResponseEntity<Week[]> getWeek(String fus) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Week[]> requestEntity = new HttpEntity<Week[]>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // Only fus goes in the query string, so passing fus "7" gives curWeekNum.htm?fus=7.
        urlVariables.put("fus", fus);
        ResponseEntity<Week[]> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/schedule/curWeekNum.htm?fus={fus}"),
                        HttpMethod.GET,
                        requestEntity,
                        Week[].class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param current: 当前日期
     */
    @Override
    public ResponseEntity<Data[]> getDaySchedule( String current,
                                                  String fus) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        // fus is sent twice from different sources: this header comes from the stored map and the
        // query parameter comes from the fus argument. The two can differ if the caller does not
        // keep them in step.
        requestHeaders.set("fus", availableHeaders.get("fus"));
        HttpEntity<Data[]> requestEntity = new HttpEntity<Data[]>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("current", current);
        urlVariables.put("fus", fus);
        ResponseEntity<Data[]> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/schedule/daySchedule.htm?current={current}&fus={fus}"),
                        HttpMethod.GET,
                        requestEntity,
                        Data[].class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param studentId: 学生id
     * @param date:      日期
     */
    @Override
    public ResponseEntity<Common_Result> oneDayDetailsStudentSchedule( String studentId,
                                                                       String date) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        requestHeaders.set("fus", availableHeaders.get("fus"));
        // The detail calls also need school from the stored map. Unlike getDaySchedule, they put
        // no fus in the query string, so this header is the only place fus travels.
        requestHeaders.set("school", availableHeaders.get("school"));
        HttpEntity<Common_Result> requestEntity = new HttpEntity<Common_Result>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // studentId is a String here. Expanded values are URL-encoded, so a space in it becomes
        // %20 in the query.
        urlVariables.put("studentId", studentId);
        urlVariables.put("date", date);
        ResponseEntity<Common_Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/schedule/oneDayDetailsStudentSchedule.htm?studentId={studentId}&date={date}"),
                        HttpMethod.GET,
                        requestEntity,
                        Common_Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param studentId: 学生id
     * @param date:      日期
     */
    @Override
    public ResponseEntity<Common_Result> detailsStudentSchedule( int studentId,
                                                                 String date) {
        // Builds the same request as oneDayDetailsStudentSchedule except for the path and an int
        // studentId.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        requestHeaders.set("fus", availableHeaders.get("fus"));
        requestHeaders.set("school", availableHeaders.get("school"));
        HttpEntity<Common_Result> requestEntity = new HttpEntity<Common_Result>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The int is boxed and rendered in decimal, so studentId 42 expands to studentId=42.
        urlVariables.put("studentId", studentId);
        urlVariables.put("date", date);
        ResponseEntity<Common_Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/schedule/detailsStudentSchedule.htm?studentId={studentId}&date={date}"),
                        HttpMethod.GET,
                        requestEntity,
                        Common_Result.class,
                        urlVariables);
        return responseEntity;
    }

}
