/*
 * Implements AskForLeaveService as blocking calls over one RestTemplate created in the
 * constructor. setHeader fills availableHeaders, and every request method copies session and user
 * from it, and fus for some calls, into fresh HttpHeaders. Those values must therefore be stored
 * before a call, or they are looked up as null. The GET methods pass their arguments through a map
 * whose keys match the URL placeholders, while add posts its map as a form body. No error handler
 * is set, so RestTemplate's default one throws on error status codes instead of returning them.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.AskForLeaveList;
import cc.cybenia.edu.zhjx.bean.Data_leave;
import cc.cybenia.edu.zhjx.bean.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class AskForLeaveService_ implements AskForLeaveService
{
  private RestTemplate restTemplate;

  private String rootUrl;

  /**
   * Shared by all calls on this instance and not synchronized; a later setHeader replaces the
   * value for that name in every following request.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public AskForLeaveService_(Context context) {
    rootUrl = "https://api.example";

    restTemplate = new RestTemplate();
    // Only the form converter and DefaultHttpMessageConverter remain, tried in that order. The
    // first writes add's form body, and because it reads only multi-value maps, bean and String
    // responses go to the second.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  @Override
  public String getHeader(String name) {
    return availableHeaders.get(name);
  }

  @Override
  public void setHeader(String name, String value) {
    availableHeaders.put(name, value);
  }

  @Override
  public ResponseEntity<AskForLeaveList> list(String studentId, String fus) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    // This overload also forwards the stored fus header, while the fus argument travels separately
    // as a query value.
    requestHeaders.set("fus", availableHeaders.get("fus"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("fus", fus);
    // Placeholders are filled by name from params, so the map keys must match the braces exactly;
    // a missing key makes template expansion fail before any request is sent.
    return restTemplate.exchange(rootUrl.concat("/family/askforleave/list.htm?studentId={studentId}&fus={fus}"), HttpMethod.GET, requestEntity, AskForLeaveList.class, params);
  }

  @Override
  public ResponseEntity<String> findStudentScore(String studentId, String schoolId, String examId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));

    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("schoolId", schoolId);
    params.put("examId", examId);
    // The body is returned as a raw String and parsing is left to the caller;
    // findStudentScoreOfGroup and get do the same.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/score/findStudentScore?studentId={studentId}&schoolId={schoolId}&examId={examId}"), HttpMethod.GET, requestEntity, String.class, params);
  }

  @Override
  public ResponseEntity<String> findStudentScoreOfGroup(String studentId, String schoolId, String examId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));

    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("schoolId", schoolId);
    params.put("examId", examId);
    // Takes the same query values as findStudentScore and differs only in the endpoint path.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/score/findStudentScoreOfGroup?studentId={studentId}&schoolId={schoolId}&examId={examId}"), HttpMethod.GET, requestEntity, String.class, params);
  }

  @Override
  public ResponseEntity<String> get(String schoolId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));

    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("schoolId", schoolId);
    // Example: schoolId "12" expands to /zhjxgate/score/mode/get?schoolId=12 after rootUrl.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/score/mode/get?schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, params);
  }

  @Override
  public ResponseEntity<AskForLeaveList> list(String studentId, int lastId, String fus) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("fus", fus);
    // lastId is an int boxed into the map; for lastId 40 the URL carries lastId=40 between
    // studentId and fus.
    params.put("lastId", lastId);
    return restTemplate.exchange(rootUrl.concat("/family/askforleave/list.htm?studentId={studentId}&lastId={lastId}&fus={fus}"), HttpMethod.GET, requestEntity, AskForLeaveList.class, params);
  }

  @Override
  public ResponseEntity<Result> cancel(int id, String fus, String casflag, String studentId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("casflag", casflag);
    params.put("fus", fus);
    params.put("id", id);
    // casflag and the other arguments go only into the query string, and the GET request carries
    // no body.
    return restTemplate.exchange(rootUrl.concat("/family/askforleave/cancel.htm?id={id}&fus={fus}&casflag={casflag}&studentId={studentId}"), HttpMethod.GET, requestEntity, Result.class, params);
  }

  @Override
  public ResponseEntity<Data_leave> vacateMsg(int id, String fus, String studentId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    // Like the first list overload, view also sends the stored fus header.
    requestHeaders.set("fus", availableHeaders.get("fus"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("fus", fus);
    params.put("id", id);
    return restTemplate.exchange(rootUrl.concat("/family/askforleave/view.htm?id={id}&fus={fus}&studentId={studentId}"), HttpMethod.GET, requestEntity, Data_leave.class, params);
  }

  @Override
  public ResponseEntity<Result> add(LinkedMultiValueMap<String, String> mvm) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    requestHeaders.set("fus", availableHeaders.get("fus"));
    // The form map becomes the body. With the form converter first and only String values, it is
    // written as URL-encoded form data, and no uri variables are passed because the path has no
    // placeholders.
    HttpEntity requestEntity = new HttpEntity(mvm, requestHeaders);
    return restTemplate.exchange(rootUrl.concat("/family/askforleave/add.htm"), HttpMethod.POST, requestEntity, Result.class);
  }
}
