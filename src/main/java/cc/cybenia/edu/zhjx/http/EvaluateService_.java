/*
 * Sends GET requests for a student's report list and for marking a report, through one
 * RestTemplate whose converter list is replaced in the constructor. Header values live in
 * availableHeaders, written by setHeader and read back by getHeader. Each request method copies
 * its chosen keys from that map into new HttpHeaders at call time, so values must be set before a
 * request, and a later change affects only later calls. Query values are filled into the URL
 * template by name from a map.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.EvaluateResult;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class EvaluateService_ implements EvaluateService {
    /**
     * Shared by both request methods and the header accessors; a key never set reads back as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl = "";
    private RestTemplate restTemplate = new RestTemplate();

    public EvaluateService_(Context context) {
        // Clearing drops RestTemplate's default converters, so only the two added next are
        // consulted, in this order, to write request bodies and read responses.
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

    // 综合素能列表
    @Override
    public ResponseEntity<EvaluateResult> getReportList(String studentId, String schoolId, String creator, String lastId, String dates) {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        rqHeaders.set("app-version", availableHeaders.get("app-version"));
        rqHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(rqHeaders);
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("studentId", studentId);
        urlParams.put("creator", creator);
        urlParams.put("schoolId", schoolId);
        urlParams.put("lastId", lastId);
        urlParams.put("dates", dates);
        // Placeholders are filled by name from urlParams, so insertion order does not matter but
        // each placeholder needs an entry; for example studentId s1, schoolId k2, creator c,
        // lastId 0, dates d gives the query studentId=s1&schoolId=k2&creator=c&lastId=0&dates=d.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/zhcp-core/app/familySynthesisReportList?studentId={studentId}&schoolId={schoolId}&creator={creator}&lastId={lastId}&dates={dates}"), HttpMethod.GET, requestEntity, EvaluateResult.class, urlParams);
    }

    // 修改小红点
    @Override
    public ResponseEntity<String> updateReportFlag(String studentId, String schoolId, String creator, String reportId) {
        // 建立http请求信息
        HttpHeaders rqHeaders = new HttpHeaders();
        rqHeaders.set("session", availableHeaders.get("session"));
        rqHeaders.set("user", availableHeaders.get("user"));
        rqHeaders.set("app-version", availableHeaders.get("app-version"));
        rqHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(rqHeaders);
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("studentId", studentId);
        urlParams.put("creator", creator);
        urlParams.put("reportId", reportId);
        urlParams.put("schoolId", schoolId);
        // The body is read as a String, and with the cleared converter list one of the two added
        // converters must handle that type.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/zhcp-core/app/save?studentId={studentId}&schoolId={schoolId}&creator={creator}&reportId={reportId}"), HttpMethod.GET, requestEntity, String.class, urlParams);
    }
}
