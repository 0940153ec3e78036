/*
 * Looks up dictionary entries with one GET to the userdict list path. It sends the stored session
 * and user headers and puts type, fus and studentId into named URL placeholders. The response is
 * decoded straight into a Dict array by the converters installed in the constructor.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Dict;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class DictService_ implements DictService
{
  private RestTemplate restTemplate;

  private String rootUrl;

  /**
   * Filled only through setHeader; a name never stored is looked up as null when a request is
   * built.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public DictService_(Context context) {
    rootUrl = "";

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
  public ResponseEntity<Dict[]> getAskForLeaveDict(String type, String fus, String studentId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    // The stored fus header is not forwarded here, so fus reaches the server only as a query
    // value.
    requestHeaders.set("user", availableHeaders.get("user"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("fus", fus);
    params.put("type", type);
    // Dict[].class asks the converter for an array type. For type "a", fus "f" and studentId "9"
    // the query reads type=a&fus=f&studentId=9.
    return restTemplate.exchange(rootUrl.concat("/family/userdict/list.htm?type={type}&fus={fus}&studentId={studentId}"), HttpMethod.GET, requestEntity, Dict[].class, params);
  }
}
