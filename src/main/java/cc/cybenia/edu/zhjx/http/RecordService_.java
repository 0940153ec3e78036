/*
 * Sends GET requests that list records, delete a record and report pending status. Each request
 * carries the session and user headers copied from a map filled through setHeader. The list and
 * delete calls expand named query placeholders from a map, while getPendingStatus sends a fixed
 * path with no variables. Depending on the call, responses are read as a single result or as an
 * array.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Data;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RecordService_
  implements RecordService
{
  private HashMap<String, String> availableHeaders = new HashMap<>();
  private String rootUrl = "";

  private RestTemplate restTemplate = new RestTemplate();

  public RecordService_(Context context)
  {
    // Dropping the default converters leaves only the form converter and the custom one, tried in
    // that order, to handle request and response bodies.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  @Override
  public ResponseEntity<Common_Result> deleteRecord(int id, String memberId, String schoolId, String userId)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    // Deletion is a GET with every argument in the query. The int id becomes its decimal text, so
    // id 7 gives id=7.
    HashMap uriVariables = new HashMap();
    uriVariables.put("schoolId", schoolId);
    uriVariables.put("id", id);
    uriVariables.put("userId", userId);
    uriVariables.put("memberId", memberId);
    return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/zhcp-core/app/family/removeRealrecord?id={id}&memberId={memberId}&schoolId={schoolId}&userId={userId}"), HttpMethod.GET, entity, Common_Result.class, uriVariables);
  }

  @Override
  public ResponseEntity<Common_Result[]> getPendingStatus()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    // The URL has no placeholders, so exchange is called without a variable map.
    return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/zhcp-core/app/family/getPendingStatus"), HttpMethod.GET, entity, Common_Result[].class);
  }

  @Override
  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  @Override
  public ResponseEntity<Data[]> recordList(String studentId, String memberId, boolean isFamily, String schoolId, String lastId, String status)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap uriVariables = new HashMap();
    uriVariables.put("studentId", studentId);
    uriVariables.put("schoolId", schoolId);
    uriVariables.put("lastId", lastId);
    // isFamily is a primitive boolean, so the query always receives true or false. lastId and
    // status are strings and are passed through as given.
    uriVariables.put("isFamily", isFamily);
    uriVariables.put("memberId", memberId);
    uriVariables.put("status", status);
    return this.restTemplate.exchange(this.rootUrl.concat("/zkscapp/zhcp-core/app/family/realrecordList?studentId={studentId}&memberId={memberId}&isFamily={isFamily}&schoolId={schoolId}&lastId={lastId}&status={status}"), HttpMethod.GET, entity, Data[].class, uriVariables);
  }

  @Override
  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }
}
