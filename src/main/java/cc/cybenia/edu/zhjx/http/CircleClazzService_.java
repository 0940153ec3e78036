/*
 * Implements CircleClazzService with one RestTemplate built in the constructor and a per-instance
 * header map. Each method sends the stored session and user headers, so both should be set through
 * setHeader before the first call. Four methods issue GET requests whose query values come from a
 * map keyed by the URL placeholder names, while addClassRing posts its form map instead. Responses
 * are decoded into ClazzCircleList or Common_Result, except addRedDotRecord, which returns the
 * body as a String.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.ClazzCircleList;
import cc.cybenia.edu.zhjx.bean.Common_Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class CircleClazzService_ implements CircleClazzService
{
  private RestTemplate restTemplate;

  private String rootUrl;

  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public CircleClazzService_(Context context) {
    // rootUrl is prepended to each endpoint path with concat, so it must not be null or the first
    // request throws.
    rootUrl = "";

    restTemplate = new RestTemplate();
    // Clearing first leaves only the form converter and DefaultHttpMessageConverter, consulted in
    // that order both when writing the addClassRing body and when reading responses.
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
  public ResponseEntity<ClazzCircleList> getCircleList(String classId, String schoolId, String appBusType, String userId, String lastId, String studentId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("classId", classId);
    params.put("schoolId", schoolId);
    params.put("lastId", lastId);
    params.put("userId", userId);
    params.put("appBusType", appBusType);
    // Six placeholders are matched by six map entries; lastId is a String passed through as given.
    // A name in the URL that is absent from params makes expansion throw before the request is
    // sent.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/list?classId={classId}&schoolId={schoolId}&appBusType={appBusType}&userId={userId}&lastId={lastId}&studentId={studentId}"), HttpMethod.GET, requestEntity, ClazzCircleList.class, params);
  }

  @Override
  public ResponseEntity<Common_Result> delClassRing(int id, String schoolId, String userId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("schoolId", schoolId);
    // id is an int boxed into the map; for id 7, schoolId "3" and userId "u1" the path becomes
    // delClassRing?id=7&schoolId=3&userId=u1.
    params.put("id", id);
    params.put("userId", userId);
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/delClassRing?id={id}&schoolId={schoolId}&userId={userId}"), HttpMethod.GET, requestEntity, Common_Result.class, params);
  }

  @Override
  public ResponseEntity<String> addRedDotRecord(String userId, String studentId, String appBusType, String schoolId, String classId, int classringId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("classringId", classringId);
    params.put("classId", classId);
    params.put("schoolId", schoolId);
    params.put("userId", userId);
    params.put("appBusType", appBusType);
    // classringId is the only int value; the other values are Strings passed unchanged into the
    // template expansion.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/addRedDotRecord?userId={userId}&studentId={studentId}&appBusType={appBusType}&schoolId={schoolId}&classId={classId}&classringId={classringId}"), HttpMethod.GET, requestEntity, String.class, params);
  }

  @Override
  public ResponseEntity<Common_Result> great(String typeId, String userId, String schoolId, String appBusType, String userName, String relation, String studentId) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    HttpEntity requestEntity = new HttpEntity(requestHeaders);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("studentId", studentId);
    params.put("schoolId", schoolId);
    params.put("typeId", typeId);
    params.put("userName", userName);
    params.put("userId", userId);
    params.put("appBusType", appBusType);
    params.put("relation", relation);
    // userName and relation are free text placed into the query by template expansion, which
    // encodes characters that are not allowed in a URL.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/great?typeId={typeId}&userId={userId}&schoolId={schoolId}&appBusType={appBusType}&userName={userName}&relation={relation}&studentId={studentId}"), HttpMethod.GET, requestEntity, Common_Result.class, params);
  }

  @Override
  public ResponseEntity<Common_Result> addClassRing(LinkedMultiValueMap<String, String> mvm) {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.set("session", availableHeaders.get("session"));
    requestHeaders.set("user", availableHeaders.get("user"));
    // The form map is the whole body, and no uri variables are passed because the path has no
    // placeholders; with only String values the form converter writes it URL-encoded.
    HttpEntity requestEntity = new HttpEntity(mvm, requestHeaders);
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/addClassRing"), HttpMethod.POST, requestEntity, Common_Result.class);
  }
}
