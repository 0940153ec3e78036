/*
 * Sends authenticated GET requests for a student's score level, terms, score lists and term
 * records. Each request is a URL template under one root, with its values filled in by name.
 * Headers stored through setHeader are copied into every request at call time, so the session and
 * user values must be set on this same instance before any fetch. Each request builds fresh
 * HttpHeaders from the map rather than sharing one object. The RestTemplate and its converter list
 * are set up once in the constructor and reused by all four requests.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.RecentDevs;
import cc.cybenia.edu.zhjx.bean.Reward;
import cc.cybenia.edu.zhjx.bean.Rewards;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RecentDevService_
  implements RecentDevService
{
  /**
   * Headers are kept per instance. A name that was never set reads back as null, both from
   * getHeader and in the copies each request makes.
   */
  private HashMap<String, String> availableHeaders = new HashMap<>();
  private String rootUrl = "https://api.school.example";

  private RestTemplate restTemplate = new RestTemplate();

  public RecentDevService_(Context context)
  {
    // Clearing first drops the converters RestTemplate registers by default, so only these two,
    // tried in this order, write request bodies and read responses.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  @Override
  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  @Override
  public ResponseEntity<String> isHaveLevel(int schoolId, int studentId, int examId)
  {
    // This call also forwards the ResultMD5 and app-version headers, which the other requests here
    // do not send. Under the default error handler, a 4xx or 5xx reply makes exchange throw
    // instead of returning a ResponseEntity.
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    headers.set("ResultMD5", this.availableHeaders.get("ResultMD5"));
    headers.set("app-version", this.availableHeaders.get("app-version"));
    HttpEntity entity = new HttpEntity(headers);
    // Placeholders are matched by key, not by insertion order. For schoolId 12, studentId 345 and
    // examId 6, the query becomes schoolId=12&studentId=345&examId=6, with the ints turned into
    // text.
    HashMap uriVariables = new HashMap();
    uriVariables.put("studentId", studentId);
    uriVariables.put("schoolId", schoolId);
    uriVariables.put("examId", examId);
    return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/score/isHaveLevel?schoolId={schoolId}&studentId={studentId}&examId={examId}"), HttpMethod.GET, entity, String.class, uriVariables);
  }

  @Override
  public ResponseEntity<RecentDevs> getRecentDevs(String studentId, String type, String termIds, String fus, String school, int pageSize)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // Unlike isHaveLevel, the term and score calls send the fus header from the map; that header
    // is separate from the fus query argument.
    headers.set("fus", this.availableHeaders.get("fus"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("studentId", studentId);
    uriVariables.put("fus", fus);
    uriVariables.put("school", school);
    uriVariables.put("termIds", termIds);
    uriVariables.put("pageSize", pageSize);
    uriVariables.put("type", type);
    return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/outofline/studentbytermForFamily.htm?studentId={studentId}&type={type}&termIds={termIds}&fus={fus}&school={school}&pageSize={pageSize}"), HttpMethod.GET, entity, RecentDevs.class, uriVariables);
  }

  @Override
  public ResponseEntity<Reward> getTerms(String studentId, String fus, String school)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    headers.set("fus", this.availableHeaders.get("fus"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    // Here the studentId argument fills the stuid placeholder, while getScores fills stuId. Each
    // key must match its placeholder exactly, because a placeholder with no value in the map makes
    // expansion throw.
    uriVariables.put("stuid", studentId);
    uriVariables.put("fus", fus);
    uriVariables.put("school", school);
    return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/student/termForFamily.htm?stuid={stuid}&fus={fus}&school={school}"), HttpMethod.GET, entity, Reward.class, uriVariables);
  }

  @Override
  public ResponseEntity<Rewards> getScores(String studentId, String termIds, String fus, String school, int pageSize)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    headers.set("fus", this.availableHeaders.get("fus"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("stuId", studentId);
    uriVariables.put("fus", fus);
    uriVariables.put("school", school);
    uriVariables.put("termIds", termIds);
    uriVariables.put("pageSize", pageSize);
    return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/student/scorebytermForFamily.htm?stuId={stuId}&termIds={termIds}&fus={fus}&school={school}&pageSize={pageSize}"), HttpMethod.GET, entity, Rewards.class, uriVariables);
  }

  @Override
  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }
}
