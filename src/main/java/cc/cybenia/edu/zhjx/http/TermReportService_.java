/*
 * Requests one page of a student's term reports with a single GET and returns the raw
 * ResponseEntity bound to TermReport. setHeader stores values in availableHeaders, and
 * termReportList copies session and user from there into the request. The constructor sets rootUrl
 * to an empty string, so the URL handed to exchange is the path and query template alone.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.TermReport;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class TermReportService_ implements TermReportService {
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl;
    private RestTemplate restTemplate;

    public TermReportService_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // After clearing, only the form converter and DefaultHttpMessageConverter are left, so
        // reading the TermReport reply depends on DefaultHttpMessageConverter.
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
     * @param studentId:   学生ID
     * @param schoolId:    学校ID
     * @param page:        页数
     * @param limit:       每页多少条
     * @param selectTime:  查询时间
     */
    @Override
    public ResponseEntity<TermReport> termReportList( String studentId,
                                                      String schoolId,
                                                      String page,
                                                      String limit,
                                                      String selectTime) {
        // Under RestTemplate's default error handling, a 4xx or 5xx reply throws instead of
        // returning.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<TermReport> requestEntity = new HttpEntity<TermReport>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The insertion order here differs from the template's order, which does no harm because
        // expansion matches by name. With page "2" and limit "20", the query carries
        // page=2&limit=20. Both are sent as given, with no parsing or range check here.
        urlVariables.put("studentId", studentId);
        urlVariables.put("selectTime", selectTime);
        urlVariables.put("schoolId", schoolId);
        urlVariables.put("limit", limit);
        urlVariables.put("page", page);
        ResponseEntity<TermReport> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/zksc/front/app/studentTermReport/appTermReportList.htm?studentId={studentId}&schoolId={schoolId}&page={page}&limit={limit}&selectTime={selectTime}"),
                        HttpMethod.GET,
                        requestEntity,
                        TermReport.class,
                        urlVariables);
        return responseEntity;
    }

}
