/*
 * Implements LoginService over a RestTemplate set up with the same two converters as
 * HomeWorkService_, but it keeps no stored headers. login passes its five arguments as query
 * variables of a GET, and changePassword posts the given form. Both decode the reply into
 * LoginResult.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.LoginResult;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class LoginService_ implements LoginService {
  private String rootUrl;
  private RestTemplate restTemplate;

  public LoginService_(Context context) {
    this.rootUrl = "";
    restTemplate = new RestTemplate();
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  @Override
  public ResponseEntity<LoginResult> login(String type, String loginId, String password, String appType, String device) {
    HashMap<String, String> vars = new HashMap<String, String>();
    vars.put("password", password);
    vars.put("loginId", loginId);
    vars.put("appType", appType);
    vars.put("type", type);
    vars.put("device", device);
    // A null request entity sends neither a body nor session or user headers. Every argument, the
    // password included, is placed in the query string and percent-encoded by name.
    return restTemplate.exchange(rootUrl.concat("/login/user/login.htm?type={type}&loginId={loginId}&password={password}&appType={appType}&device={device}"), HttpMethod.GET, null, LoginResult.class, vars);
  }

  @Override
  public ResponseEntity<LoginResult> changePassword(LinkedMultiValueMap<String,String> form) {
    // The entity is built from the form alone, so this POST also carries no session headers.
    HttpEntity<LinkedMultiValueMap<String,String>> tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form);
    return restTemplate.exchange(rootUrl.concat("/sso/forgetPwd/phone/changePassword"), HttpMethod.POST, tmpRequestEntity, LoginResult.class);
  }
}
