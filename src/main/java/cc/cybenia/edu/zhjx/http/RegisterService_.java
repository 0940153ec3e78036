/*
 * Performs registration-related requests with no stored headers. Each exchange passes either a
 * null entity or a bare form body, so no session or user header is sent. The GET calls fill named
 * query placeholders from a map. The form overload of getAppUrl POSTs its fields to the same path
 * that the code-based overload reads with GET.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class RegisterService_
  implements RegisterService
{
  private String rootUrl = "https://api.school.example";

  private RestTemplate restTemplate = new RestTemplate();

  public RegisterService_(Context context)
  {
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  @Override
  public ResponseEntity<Result> getAppUrl(MultiValueMap params)
  {
    // each entry of the map is sent as its own form field
    LinkedMultiValueMap body = new LinkedMultiValueMap();
    // putAll copies the caller's entries into a new map, but the value lists themselves are shared
    // references.
    body.putAll(params);
    HttpEntity entity = new HttpEntity(body);
    return this.restTemplate.exchange(this.rootUrl.concat("/login/user/familyApp.htm"), HttpMethod.POST, entity, Result.class);
  }

  @Override
  public ResponseEntity<Result> getAppUrl(String code)
  {
    HashMap uriVariables = new HashMap();
    uriVariables.put("code", code);
    // A null request entity means exchange sends no headers and no body.
    return this.restTemplate.exchange(this.rootUrl.concat("/login/user/familyApp.htm?code={code}"), HttpMethod.GET, null, Result.class, uriVariables);
  }

  @Override
  public ResponseEntity<Result> Register(String code, String tel, String name, String password, String weichat, String qq, String stuname, String stucard, String sturelation)
  {
    HashMap uriVariables = new HashMap();
    uriVariables.put("qq", qq);
    uriVariables.put("password", password);
    uriVariables.put("code", code);
    uriVariables.put("weichat", weichat);
    uriVariables.put("name", name);
    uriVariables.put("stucard", stucard);
    uriVariables.put("tel", tel);
    uriVariables.put("stuname", stuname);
    uriVariables.put("sturelation", sturelation);
    // All nine arguments travel in the query string and are expanded by name. Each placeholder has
    // a matching put above, because a missing key would make expansion throw.
    return this.restTemplate.exchange(this.rootUrl.concat("/family/family/info.htm?code={code}&tel={tel}&name={name}&password={password}&weichat={weichat}&qq={qq}&stuname={stuname}&stucard={stucard}&sturelation={sturelation}"), HttpMethod.GET, null, Result.class, uriVariables);
  }

  @Override
  public ResponseEntity<Result[]> getRelationList(String type, Boolean hasChild, String school)
  {
    HashMap uriVariables = new HashMap();
    uriVariables.put("school", school);
    // hasChild is a Boolean object and is expanded as its text, true or false.
    uriVariables.put("hasChild", hasChild);
    uriVariables.put("type", type);
    return this.restTemplate.exchange(this.rootUrl.concat("/zksc/front/userdict/listBySchool.htm?type={type}&hasChild={hasChild}&school={school}"), HttpMethod.GET, null, Result[].class, uriVariables);
  }
}
