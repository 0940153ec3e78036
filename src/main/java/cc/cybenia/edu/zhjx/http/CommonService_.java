/*
 * Fetches the current date with a single GET that carries no query values, only the session, user
 * and fus headers copied from availableHeaders. Those headers must be stored through setHeader
 * first. The body is decoded into the project's Date bean by the converters set in the
 * constructor.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Date;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class CommonService_ implements CommonService
{
  private RestTemplate restTemplate;

  private String rootUrl;

  /**
   * Values live only in this instance; another CommonService_ needs its own setHeader calls.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public CommonService_(Context context) {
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
  public ResponseEntity<Date> getCurrentdate() {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    requestHeaders.set("fus", availableHeaders.get("fus"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    // No uri-variable map is passed because the path has no placeholders; under the default error
    // handler, an error status makes exchange throw rather than return.
    return restTemplate.exchange(rootUrl.concat("/family/schedule/currentdate.htm"), HttpMethod.GET, requestEntity, Date.class);
  }
}
