/*
 * Sends account-related calls: requesting a code, sending and checking a phone code, changing a
 * password, and matching a student name to a phone. Unlike the other service classes, it keeps no
 * header store and sends no session or user headers. Every value goes into the query string of a
 * URL built from the fixed rootUrl, and each method returns the raw ResponseEntity bound to
 * Result.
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
import org.springframework.web.client.RestTemplate;

public final class UpdateAppService_ implements UpdateAppService {
    private String rootUrl;
    private RestTemplate restTemplate;

    public UpdateAppService_(Context context) {
        rootUrl = "https://api.school-portal.example";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        // Clearing leaves only these two converters. The form converter writes the empty body of
        // obtainRelation, and Result replies, which it cannot read, fall to
        // DefaultHttpMessageConverter.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    /**
     * @param target:       接收目标
     * @param type:         类型
     */
    @Override
    public ResponseEntity<Result> obtainCode( String target,
                                              String type) {
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // Passing a null entity to exchange sends the GET without custom headers or body. type and
        // target are expanded by name into the sendCode query under the login path.
        urlVariables.put("type", type);
        urlVariables.put("target", target);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/login/user/sendCode.htm?target={target}&type={type}"),
                        HttpMethod.GET,
                        null,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param phone:        手机号
     * @return              返回是否发送成功
     */
    @Override
    public ResponseEntity<Result> sendCode(String phone) {
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // This calls sendCode under the family path, a different endpoint from the login path used
        // by obtainCode, and takes only the phone number.
        urlVariables.put("phone", phone);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/user/sendCode.htm?phone={phone}"),
                        HttpMethod.GET,
                        null,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param phone:        手机号
     * @param code:         验证码
     * @return              返回是否验证成功
     */
    @Override
    public ResponseEntity<Result> validataCode(String phone, String code) {
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // Keys are matched to placeholders by name, so code, though put before phone, still lands
        // after it in the query. With phone 100 and code 42, the query reads phone=100&code=42.
        urlVariables.put("code", code);
        urlVariables.put("phone", phone);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/user/validataCode.htm?phone={phone}&code={code}"),
                        HttpMethod.GET,
                        null,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param loginId：   登录帐号
     * @param pwd：       登录密码
     * @return            是否修改成功
     */
    @Override
    public ResponseEntity<Result> forgotPsw(String loginId, String pwd) {
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // loginId and pwd are sent as GET query parameters with no headers. Under RestTemplate's
        // default error handling, a 4xx or 5xx reply throws instead of returning.
        urlVariables.put("loginId", loginId);
        urlVariables.put("pwd", pwd);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/login/user/modifypwd.htm?loginId={loginId}&pwd={pwd}"),
                        HttpMethod.GET,
                        null,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param studentName： 学生姓名
     * @param phone：       手机号
     */
    @Override
    public ResponseEntity<Result> obtainRelation(String studentName, String phone) {
        // An empty form map is the POST body, and FormHttpMessageConverter writes it with no
        // fields. The student name and phone go in the query string instead.
        LinkedMultiValueMap<String, String> multiValueMapRequest = new LinkedMultiValueMap<String, String>();
        HttpEntity<LinkedMultiValueMap<String, String>> requestEntity =
                new HttpEntity<LinkedMultiValueMap<String, String>>(multiValueMapRequest);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // A student name with spaces or non-ASCII characters is percent-encoded during expansion,
        // so callers pass it unencoded.
        urlVariables.put("phone", phone);
        urlVariables.put("studentName", studentName);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/login/user/validateStudentName.htm?studentName={studentName}&phone={phone}"),
                        HttpMethod.POST,
                        requestEntity,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }
}
