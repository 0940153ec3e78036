/*
 * Implements the settings calls against one root URL through a RestTemplate whose converter list
 * is reset in the constructor. Each request builds fresh HttpHeaders holding the session and user
 * values read from a per-instance map at call time. setHeader must therefore run on this instance
 * before the first call for those headers to carry values. Read-style calls are GETs whose query
 * values are expanded by name from a map. Password reset, profile update, SMS code and
 * device-token removal each POST a caller-supplied form map as the body.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.PersonDetail;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.bean.SendMsgBean;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class SettingServices_
  implements SettingServices
{
  /**
   * Every request and getHeader read this map. Calling setHeader again with the same name replaces
   * the earlier value.
   */
  private HashMap<String, String> availableHeaders = new HashMap<>();
  private String rootUrl = "https://api.school.example";

  private RestTemplate restTemplate = new RestTemplate();

  public SettingServices_(Context context)
  {
    // With the defaults dropped, only these two converters are tried, in this order. Placing the
    // form converter first means the MultiValueMap bodies from the POST calls are written as form
    // data.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  @Override
  public ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> params)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // The caller's map becomes the form body as given, and a key holding several values is written
    // as repeated fields. The reply is read as plain text rather than mapped to a bean.
    HttpEntity entity = new HttpEntity(params, headers);
    return this.restTemplate.exchange(this.rootUrl.concat("/zhjxgate/umpush/push/delDeviceToken"), HttpMethod.POST, entity, String.class);
  }

  @Override
  public ResponseEntity<Result> getConfig()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    // No variable map is passed, so the fixed path is sent as written.
    return this.restTemplate.exchange(this.rootUrl.concat("/im/user/setting.htm"), HttpMethod.GET, entity, Result.class);
  }

  @Override
  public ResponseEntity<PersonDetail> getDetail(String tel)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("tel", tel);
    // This one-argument overload sends only tel. The two-argument overload below adds fus to the
    // query and uses the same path.
    return this.restTemplate.exchange(this.rootUrl.concat("/family/app/getFamilyInfo.htm?tel={tel}"), HttpMethod.GET, entity, PersonDetail.class, uriVariables);
  }

  @Override
  public ResponseEntity<PersonDetail> getDetail(String tel, String fus)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("fus", fus);
    uriVariables.put("tel", tel);
    return this.restTemplate.exchange(this.rootUrl.concat("/family/app/getFamilyInfo.htm?tel={tel}&fus={fus}"), HttpMethod.GET, entity, PersonDetail.class, uriVariables);
  }

  @Override
  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  @Override
  public ResponseEntity<Result> getNotifyCountNew(String stuId, String userId, String version, String schoolId)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("stuId", stuId);
    uriVariables.put("schoolId", schoolId);
    uriVariables.put("userId", userId);
    uriVariables.put("version", version);
    // Expansion matches placeholders by name, so the order of the puts does not matter. Every
    // placeholder still needs a key, or exchange throws.
    return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/notify/getNotifyCountNew?stuId={stuId}&userId={userId}&version={version}&schoolId={schoolId}"), HttpMethod.GET, entity, Result.class, uriVariables);
  }

  @Override
  public ResponseEntity<Result> getunreadCountNew(String stuId, String userId, String baseType)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("stuId", stuId);
    uriVariables.put("userId", userId);
    uriVariables.put("baseType", baseType);
    // Sends the same session headers as getNotifyCountNew, but to a different path, with baseType
    // in place of version and schoolId.
    return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/notify/notifyCount?stuId={stuId}&userId={userId}&baseType={baseType}"), HttpMethod.GET, entity, Result.class, uriVariables);
  }

  @Override
  public ResponseEntity<Result> resetPsw(MultiValueMap<String, String> form)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(form, headers);
    return this.restTemplate.exchange(this.rootUrl.concat("/family/app/updatePwd.htm"), HttpMethod.POST, entity, Result.class);
  }

  @Override
  public ResponseEntity<SendMsgBean> sendMsg(MultiValueMap<String, String> form)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(form, headers);
    // The response is read as SendMsgBean, unlike the Result returned by the other form posts.
    return this.restTemplate.exchange(this.rootUrl.concat("/sso/app/user/sendSmsValidateCode"), HttpMethod.POST, entity, SendMsgBean.class);
  }

  @Override
  public ResponseEntity<Result> setFlag(String name, int value)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("name", name);
    // value is an int and becomes its decimal text. For name "sound" and value 1, the query is
    // name=sound&value=1.
    uriVariables.put("value", value);
    return this.restTemplate.exchange(this.rootUrl.concat("/im/user/setflag.htm?name={name}&value={value}"), HttpMethod.GET, entity, Result.class, uriVariables);
  }

  @Override
  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }

  @Override
  public ResponseEntity<Result> updateInfo(MultiValueMap<String, String> form)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(form, headers);
    // Posts the form to the profile update path with the same session and user headers as
    // resetPsw.
    return this.restTemplate.exchange(this.rootUrl.concat("/family/app/updateFamilyInfo.htm"), HttpMethod.POST, entity, Result.class);
  }
}
