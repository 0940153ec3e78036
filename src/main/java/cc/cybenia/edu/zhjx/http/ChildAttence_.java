/*
 * Sends one GET for a student's action trace through a RestTemplate set up in the constructor.
 * getActionList copies four stored values (session, user, app-version and ResultMD5) into the
 * request headers, so callers store them with setHeader first. Its five arguments are passed as
 * named URL placeholders. The response body is returned as an unparsed String.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ChildAttence_ implements ChildAttence
{
  private RestTemplate restTemplate;

  private String rootUrl;

  /**
   * Values live only in this instance and are reused by every later request until setHeader
   * replaces them.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public ChildAttence_(Context context) {
    rootUrl = "https://api.example";

    restTemplate = new RestTemplate();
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
  public ResponseEntity<String> getActionList(String lastCreateTime, String createDate, String studentId, String lastId, String schoolId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    requestHeaders.set("app-version", availableHeaders.get("app-version"));
    // ResultMD5 is forwarded exactly as stored; whatever value was last put under that name goes
    // out with each following call.
    requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("schoolId", schoolId);
    params.put("lastId", lastId);
    params.put("lastCreateTime", lastCreateTime);
    params.put("createDate", createDate);
    // lastCreateTime and lastId arrive as Strings and are passed as given, so callers supply any
    // paging position already formatted. Only the key names in params matter, not their order.
    return restTemplate.exchange(rootUrl.concat("/zksc/front/actiontrace/list?lastCreateTime={lastCreateTime}&createDate={createDate}&studentId={studentId}&lastId={lastId}&schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, params);
  }
}
