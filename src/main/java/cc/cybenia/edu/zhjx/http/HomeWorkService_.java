/*
 * Implements HomeWorkService as a thin HTTP client around one RestTemplate. Each request method
 * builds fresh headers from the shared availableHeaders map and wraps them in an HttpEntity,
 * adding the caller's form as the body for POST calls. It then sends that entity to rootUrl plus a
 * fixed path. GET methods fill the {name} placeholders of their query strings from a per-call
 * variable map, while POST methods pass no URI variables and send everything in the form. Callers
 * must store the session and user values through setHeader before making requests, because each
 * method reads them at call time. Replies come back as ResponseEntity objects typed to each
 * endpoint's bean.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.activity.GetActivityListBean;
import cc.cybenia.edu.zhjx.bean.AchievementBean;
import cc.cybenia.edu.zhjx.bean.ChatMessageBean;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.GetBindStudent;
import cc.cybenia.edu.zhjx.bean.GetRecordListBean;
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.HomeWorkListData;
import cc.cybenia.edu.zhjx.bean.OverViewBean;
import cc.cybenia.edu.zhjx.bean.PayDetailBean;
import cc.cybenia.edu.zhjx.bean.PayMoneyDeailBean;
import cc.cybenia.edu.zhjx.bean.UpdatePayStatusEntity;
import cc.cybenia.edu.zhjx.bean.WrongQuestionBean;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class HomeWorkService_ implements HomeWorkService {
  /**
   * Joined in front of every endpoint path with String.concat, and assigned only in the
   * constructor. Every path already begins with a slash, so a prefix ending in a slash would
   * produce a double slash in the URL.
   */
  private String rootUrl;
  /**
   * Shared by all request methods; its converter list is fixed once in the constructor.
   */
  private RestTemplate restTemplate;
  /**
   * Holds the values stored by setHeader and read back on each request. Only the keys session,
   * user and userId are ever copied onto outgoing requests, so any other key stored here is kept
   * but never sent.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();
  
  
  
  public HomeWorkService_(Context context) {
    this.rootUrl = "";
    restTemplate = new RestTemplate();
    // Clearing drops RestTemplate's default converters, so request bodies and replies can only be
    // handled by the two added below, which are tried in list order.
    restTemplate.getMessageConverters().clear();
    // Writes the String-only LinkedMultiValueMap bodies of the POST methods as
    // application/x-www-form-urlencoded. It can only read MultiValueMap replies, so bean and
    // String replies fall through to the next converter.
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  @Override
  public String getHeader(String name) {
    // Returns null for a name that was never set.
    return availableHeaders.get(name);
  }

  @Override
  public void setHeader(String name, String header) {
    // Replaces any earlier value for the same name. Because headers are read per call and not
    // cached, the new value applies from the next request on.
    availableHeaders.put(name, header);
  }

  @Override
  public ResponseEntity<HomeWorkList> stuClassperformanceList(String school, String stuId, String lastId, String queryTime) {
    // A new HttpHeaders is built on every call, and session and user are copied from
    // availableHeaders the same way in every request method, so a changed session takes effect
    // immediately.
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    // Entity with headers only, because these GET requests carry no body.
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // Keys must match the {name} placeholders of the URL exactly. RestTemplate fills placeholders
    // by name and percent-encodes the values, so a lastId of "a b" is sent as lastId=a%20b.
    HashMap<String, String> vars = new HashMap<String, String>();
    vars.put("stuId", stuId);
    vars.put("school", school);
    vars.put("queryTime", queryTime);
    vars.put("lastId", lastId);
    // Expands the template against vars, sends a GET and decodes the body into HomeWorkList.
    // RestTemplate's default error handler raises 4xx and 5xx statuses as exceptions instead of
    // returning them as an entity.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/stuClassPerformanceList?school={school}&stuId={stuId}&lastId={lastId}&queryTime={queryTime}"), HttpMethod.GET, tmpRequestEntity, HomeWorkList.class, vars);
  }

  @Override
  public ResponseEntity<String> getCurrentTermTime() {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // With no placeholders in the path, the overload without a variable map is used, and the reply
    // is typed as a plain String.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/educationalmanage/zksc/front/term/getCurrentTermTime"), HttpMethod.GET, tmpRequestEntity, String.class);
  }

  @Override
  public ResponseEntity<HomeWorkList> termNoticeList(String clazzId, String studentId, String school, String queryTime, String user, int currentPage, int pageSize) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // The map is Object-valued because pageSize and currentPage are ints, which are turned into
    // text during expansion. For example, currentPage 3 and pageSize 20 give
    // currentPage=3&pageSize=20 in the URL.
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("studentId", studentId);
    vars.put("school", school);
    vars.put("clazzId", clazzId);
    vars.put("queryTime", queryTime);
    vars.put("pageSize", pageSize);
    vars.put("currentPage", currentPage);
    // The user argument travels as a query parameter, separate from the user header taken from
    // availableHeaders, and the two may differ.
    vars.put("user", user);
    return restTemplate.exchange(rootUrl.concat("/zkscapp/terminform/app/family/inform/list?clazzId={clazzId}&studentId={studentId}&school={school}&queryTime={queryTime}&user={user}&currentPage={currentPage}&pageSize={pageSize}"), HttpMethod.GET, tmpRequestEntity, HomeWorkList.class, vars);
  }

  @Override
  public ResponseEntity<HomeWorkList> getClassPerformanceDetail(String classId, String school, String id, String stuId) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // Uses the same four placeholder names as getCultivationDetail but a different path. The order
    // of the puts does not matter, because values are placed by name.
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("classId", classId);
    vars.put("stuId", stuId);
    vars.put("school", school);
    vars.put("id", id);
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/stuClassPerformanceDetail?classId={classId}&school={school}&id={id}&stuId={stuId}"), HttpMethod.GET, tmpRequestEntity, HomeWorkList.class, vars);
  }

  @Override
  public ResponseEntity<HomeWorkList> attendanceRecords(String studentId, String queryTime, String schoolId, String userId, String lastId, int pageSize) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // This endpoint names its keys schoolId and userId rather than school and stuId, so each
    // variable map must follow its own URL template, not the neighbouring methods.
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("studentId", studentId);
    vars.put("schoolId", schoolId);
    vars.put("queryTime", queryTime);
    vars.put("lastId", lastId);
    vars.put("pageSize", pageSize);
    vars.put("userId", userId);
    return restTemplate.exchange(rootUrl.concat("/zkscapp/stayinschool/familyapp/attendanceRecords?studentId={studentId}&queryTime={queryTime}&schoolId={schoolId}&userId={userId}&lastId={lastId}&pageSize={pageSize}"), HttpMethod.GET, tmpRequestEntity, HomeWorkList.class, vars);
  }

  @Override
  public ResponseEntity<AchievementBean> getExamList(String schoolId, String studentId, String examName, String startDate, String endDate) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    // This method and the next two also forward userId from availableHeaders, so
    // setHeader("userId", ...) must have been called first. All other request methods send only
    // session and user.
    tmpHeaders.set("userId", availableHeaders.get("userId"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // All five values are sent even when a filter such as examName or a date is meant to be left
    // open. A null value is still a key in the map, so its placeholder is expanded.
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("studentId", studentId);
    vars.put("endDate", endDate);
    vars.put("schoolId", schoolId);
    vars.put("examName", examName);
    vars.put("startDate", startDate);
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/basedataapi/family/exam/getExam?schoolId={schoolId}&studentId={studentId}&examName={examName}&startDate={startDate}&endDate={endDate}"), HttpMethod.GET, tmpRequestEntity, AchievementBean.class, vars);
  }

  @Override
  public ResponseEntity<WrongQuestionBean> getSubjectScore(String schoolId, String studentId, String examId) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    tmpHeaders.set("userId", availableHeaders.get("userId"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("studentId", studentId);
    vars.put("schoolId", schoolId);
    vars.put("examId", examId);
    // The reply is decoded into WrongQuestionBean, keyed by the examId the caller already holds.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/basedataapi/family/exam/getSubjectScore?schoolId={schoolId}&studentId={studentId}&examId={examId}"), HttpMethod.GET, tmpRequestEntity, WrongQuestionBean.class, vars);
  }

  @Override
  public ResponseEntity<GetActivityListBean> getActivityList(String typeCode) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    tmpHeaders.set("userId", availableHeaders.get("userId"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    HashMap<String, Object> vars = new HashMap<String, Object>();
    // Single placeholder, so the map holds one entry.
    vars.put("typeCode", typeCode);
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolactivity/activityapp/getActivityList?typeCode={typeCode}"), HttpMethod.GET, tmpRequestEntity, GetActivityListBean.class, vars);
  }

  @Override
  public ResponseEntity<HomeWorkList> stuCultivationList(String school, String stuId, String lastId, String queryTime) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // Mirrors stuClassperformanceList, with the same four query names but under the cultivation
    // path.
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("stuId", stuId);
    vars.put("school", school);
    vars.put("queryTime", queryTime);
    vars.put("lastId", lastId);
    return restTemplate.exchange(rootUrl.concat("/zkscapp/cultivation/stuCultivationList?school={school}&stuId={stuId}&lastId={lastId}&queryTime={queryTime}"), HttpMethod.GET, tmpRequestEntity, HomeWorkList.class, vars);
  }

  @Override
  public ResponseEntity<HomeWorkList> getCultivationDetail(String classId, String school, String id, String stuId) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("classId", classId);
    vars.put("stuId", stuId);
    vars.put("school", school);
    vars.put("id", id);
    return restTemplate.exchange(rootUrl.concat("/zkscapp/cultivation/stuCultivationDetail?classId={classId}&school={school}&id={id}&stuId={stuId}"), HttpMethod.GET, tmpRequestEntity, HomeWorkList.class, vars);
  }

  @Override
  public ResponseEntity<HomeWorkList> stuHomeworkList(String schoolId, String studentId, String date) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    // String-valued map, since all three values are text; the Object-valued maps used elsewhere
    // expand the same way.
    HashMap<String, String> vars = new HashMap<String, String>();
    vars.put("studentId", studentId);
    vars.put("date", date);
    vars.put("schoolId", schoolId);
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/homework/family/list?schoolId={schoolId}&studentId={studentId}&date={date}"), HttpMethod.GET, tmpRequestEntity, HomeWorkList.class, vars);
  }

  @Override
  public ResponseEntity<HomeWorkListData> stuHomeworkDetail(String schoolId, String id, String studentId, String date) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    HashMap<String, Object> vars = new HashMap<String, Object>();
    vars.put("studentId", studentId);
    vars.put("date", date);
    vars.put("schoolId", schoolId);
    vars.put("id", id);
    // Unlike stuHomeworkList, the reply is decoded into HomeWorkListData rather than HomeWorkList.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/homework/family/getDetail?schoolId={schoolId}&id={id}&studentId={studentId}&date={date}"), HttpMethod.GET, tmpRequestEntity, HomeWorkListData.class, vars);
  }

  @Override
  public ResponseEntity<GetBindStudent> getBindStudentList(String userId) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    HashMap<String, String> vars = new HashMap<String, String>();
    vars.put("userId", userId);
    // This path sits outside the /zhjxgate and /zkscapp prefixes used by most calls here.
    return restTemplate.exchange(rootUrl.concat("/family/address/list?userId={userId}"), HttpMethod.GET, tmpRequestEntity, GetBindStudent.class, vars);
  }

  @Override
  public ResponseEntity<PayMoneyDeailBean> getDetail(String id, String schoolId) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<Object>(tmpHeaders);
    HashMap<String, String> vars = new HashMap<String, String>();
    vars.put("schoolId", schoolId);
    vars.put("id", id);
    // Both values are String, and the reply maps to PayMoneyDeailBean.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolpay/family/getDetail?id={id}&schoolId={schoolId}"), HttpMethod.GET, tmpRequestEntity, PayMoneyDeailBean.class, vars);
  }

  @Override
  public ResponseEntity<Common_Result> stuReleaseClassPerformance(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    // The caller's form becomes the request body, written by FormHttpMessageConverter as
    // URL-encoded fields. The caller supplies the field names, and this method passes them on as
    // they are.
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // No URI variables are passed to this POST overload, so any data the endpoint needs must
    // travel in the form.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/stuReleaseClassPerformance"), HttpMethod.POST, tmpRequestEntity, Common_Result.class);
  }

  @Override
  public ResponseEntity<String> updateLimitMoney(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // The reply is kept as a plain String rather than decoded into a bean.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolpay/family/updateLimitMoney"), HttpMethod.POST, tmpRequestEntity, String.class);
  }

  @Override
  public ResponseEntity<UpdatePayStatusEntity> updatePayStatus(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Sends the caller's form to the pay-status endpoint and decodes the reply into
    // UpdatePayStatusEntity.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolpay/family/updatePayStatus"), HttpMethod.POST, tmpRequestEntity, UpdatePayStatusEntity.class);
  }

  @Override
  public ResponseEntity<UpdatePayStatusEntity> updatePayStatus() {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    // Same endpoint as the form-taking overload. Here an empty form is posted, so the body carries
    // no fields and only the headers identify the caller.
    LinkedMultiValueMap<String,String> form = new LinkedMultiValueMap<String,String>();
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolpay/family/updatePayStatus"), HttpMethod.POST, tmpRequestEntity, UpdatePayStatusEntity.class);
  }

  @Override
  public ResponseEntity<Common_Result> classPerformancePraise(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Posts the given form to the praise endpoint and reads a Common_Result back.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/classperformance/classPerformancePraise"), HttpMethod.POST, tmpRequestEntity, Common_Result.class);
  }

  @Override
  public ResponseEntity<String> readMessage(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Like updateLimitMoney, the reply is returned as a String.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/familyapp/family/forcePromptRecord/read"), HttpMethod.POST, tmpRequestEntity, String.class);
  }

  @Override
  public ResponseEntity<Common_Result> stuReleaseCultivation(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Same pattern as stuReleaseClassPerformance, under the cultivation path.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/cultivation/stuReleaseCultivation"), HttpMethod.POST, tmpRequestEntity, Common_Result.class);
  }

  @Override
  public ResponseEntity<Common_Result> stuRealseHomework(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Posts to the homework release path; the path keeps the spelling Realse used in the method
    // name.
    return restTemplate.exchange(rootUrl.concat("/zkscapp/homework/stuRealseHomework"), HttpMethod.POST, tmpRequestEntity, Common_Result.class);
  }

  @Override
  public ResponseEntity<ChatMessageBean> delete(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // delete and save post to sibling /family/address paths, and both decode into ChatMessageBean.
    return restTemplate.exchange(rootUrl.concat("/family/address/delete"), HttpMethod.POST, tmpRequestEntity, ChatMessageBean.class);
  }

  @Override
  public ResponseEntity<ChatMessageBean> save(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    return restTemplate.exchange(rootUrl.concat("/family/address/save"), HttpMethod.POST, tmpRequestEntity, ChatMessageBean.class);
  }

  @Override
  public ResponseEntity<OverViewBean> overView(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // The bill overview is fetched with POST, and its filters come only from the form.
    return restTemplate.exchange(rootUrl.concat("/family/bill/overView"), HttpMethod.POST, tmpRequestEntity, OverViewBean.class);
  }

  @Override
  public ResponseEntity<GetRecordListBean> getRecordList(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Payment records are requested by form rather than query string, unlike the GET list methods
    // above.
    return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolpay/family/getRecordList"), HttpMethod.POST, tmpRequestEntity, GetRecordListBean.class);
  }

  @Override
  public ResponseEntity<PayDetailBean> payDetail(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Shares PayDetailBean with callDetail, so both bill endpoints must reply in that shape.
    return restTemplate.exchange(rootUrl.concat("/family/bill/payDetail"), HttpMethod.POST, tmpRequestEntity, PayDetailBean.class);
  }

  @Override
  public ResponseEntity<PayDetailBean> callDetail(LinkedMultiValueMap<String,String> form) {
    HttpHeaders tmpHeaders = new HttpHeaders();
    tmpHeaders.set("session", availableHeaders.get("session"));
    tmpHeaders.set("user", availableHeaders.get("user"));
    HttpEntity tmpRequestEntity = new HttpEntity<LinkedMultiValueMap<String,String>>(form, tmpHeaders);
    // Posts to the phoneBill path but reuses PayDetailBean for the reply.
    return restTemplate.exchange(rootUrl.concat("/family/bill/phoneBill"), HttpMethod.POST, tmpRequestEntity, PayDetailBean.class);
  }
}
