/*
 * Fetches a student's terms by POST. The session and user headers come from a per-instance map
 * filled through setHeader, and all request data travels in the query string. The RestTemplate
 * keeps only a form converter and one custom converter, so those two handle both writing the body
 * and reading the response.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Reward;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class RewardSevice_
  implements RewardSevice
{
  private HashMap<String, String> availableHeaders = new HashMap<>();
  private String rootUrl = "https://api.school.example";

  private RestTemplate restTemplate = new RestTemplate();

  public RewardSevice_(Context context)
  {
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
  public ResponseEntity<Reward> getTerm(String stuid, String fus, String school)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // An empty form map still counts as a body, so the form converter writes it: the POST carries
    // a form content type with no fields. stuid, fus and school go only in the URL.
    LinkedMultiValueMap body = new LinkedMultiValueMap();
    HttpEntity entity = new HttpEntity(body, headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("stuid", stuid);
    uriVariables.put("fus", fus);
    uriVariables.put("school", school);
    return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/student/termForFamily.htm?stuid={stuid}&fus={fus}&school={school}"), HttpMethod.POST, entity, Reward.class, uriVariables);
  }

  @Override
  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }
}
