/*
 * Wraps the feedback, graduation-photo, student-info and file-upload HTTP calls in one
 * RestTemplate, each returning the raw ResponseEntity. Header values saved by setHeader live in
 * availableHeaders, and every request method copies session and user from that map, so those two
 * should be set first. Every call except uploadFile is a GET whose inputs travel as query
 * parameters expanded from a name-keyed map; uploadFile alone sends a POST body. The two
 * graduatePhotoTask overloads differ in parameter order and target: the five-argument one calls
 * savePhoto and yields Result, while the three-argument one calls detail and yields
 * GraduationDetailBean.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.Feedbacks;
import cc.cybenia.edu.zhjx.bean.GraduationDetailBean;
import cc.cybenia.edu.zhjx.bean.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class UpLoadSevice_ implements UpLoadSevice {
    /**
     * This header store is shared by all request methods. Unset names read as null, and a repeated
     * setHeader overwrites the earlier value.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl;
    private RestTemplate restTemplate;

    public UpLoadSevice_(Context context) {
        rootUrl = "https://api.school-portal.example";
        restTemplate = new RestTemplate();
        // The defaults are dropped so that exactly these two converters apply.
        // FormHttpMessageConverter writes the uploadFile map, and because it reads only
        // multi-value maps, the Feedbacks, Result and GraduationDetailBean replies rely on
        // DefaultHttpMessageConverter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    /**
     * Stores or replaces a value under its exact name. The request methods read back only session
     * and user.
     */
    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    /**
     * @param creator：创建者
     * @param sysName：  系统名称
     */
    @Override
    public ResponseEntity<Feedbacks> feedbacklist(String creator, String sysName) {
        // This is a GET with headers only. Under RestTemplate's default error handling, a 4xx or
        // 5xx status throws instead of returning a ResponseEntity.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Feedbacks> requestEntity = new HttpEntity<Feedbacks>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // Values are URL-encoded when expanded, so a sysName containing a space is sent with %20.
        urlVariables.put("creator", creator);
        urlVariables.put("sysName", sysName);
        // The reply body is bound to Feedbacks, and the status and headers stay on the returned
        // entity for the caller to check.
        ResponseEntity<Feedbacks> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/feedback/app/userList?creator={creator}&sysName={sysName}"),
                        HttpMethod.GET,
                        requestEntity,
                        Feedbacks.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param schoolId：    学校Id
     * @param studentId：   学生Id
     * @param filePath：    相片文件路径
     * @param photoStatus： 相片状态
     */
    @Override
    public ResponseEntity<Result> graduatePhotoTask( String schoolId,
                                                     String studentId,
                                                     String filePath,
                                                     String photoStatus,
                                                     String id) {
        // This call sends no body: filePath travels only as a string value in the query, never as
        // file content.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Result> requestEntity = new HttpEntity<Result>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The five values are keyed by placeholder name, so their insertion order need not follow
        // the template. id, the last parameter of this overload, fills {id} at the end of the
        // savePhoto query.
        urlVariables.put("studentId", studentId);
        urlVariables.put("schoolId", schoolId);
        urlVariables.put("filePath", filePath);
        urlVariables.put("photoStatus", photoStatus);
        urlVariables.put("id", id);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/zhjxgate/educationalmanage/app/family/graduatePhotoTask/savePhoto?schoolId={schoolId}&studentId={studentId}&filePath={filePath}&photoStatus={photoStatus}&id={id}"),
                        HttpMethod.GET,
                        requestEntity,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param creator：                         创建者
     * @param sysName：                         系统名称
     * @param msgType：                         消息类型
     * @param description：描述
     * @param pic：                                                   图片
     * @param phone：                                                   手机号
     */
    @Override
    public ResponseEntity<Result> feedadd(String creator,
                                          String sysName,
                                          String msgType,
                                          String description,
                                          String pic,
                                          String phone) {
        // Every feedback field, description and pic included, goes out as a GET query parameter,
        // and nothing is sent in a body.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Result> requestEntity = new HttpEntity<Result>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The put order here differs from the template's sequence of creator, sysName, msgType,
        // description, pic and phone. Expansion is by name, so each key only has to match its
        // placeholder exactly.
        urlVariables.put("creator", creator);
        urlVariables.put("msgType", msgType);
        urlVariables.put("phone", phone);
        urlVariables.put("sysName", sysName);
        urlVariables.put("description", description);
        urlVariables.put("pic", pic);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/feedback/app/add?creator={creator}&sysName={sysName}&msgType={msgType}&description={description}&pic={pic}&phone={phone}"),
                        HttpMethod.GET,
                        requestEntity,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param id：反馈Id
     * @return 返回是否删除成功
     */
    @Override
    public ResponseEntity<Result> feedremove(int id) {
        // The removal is requested with GET like the other calls here, and the Result reply is
        // handed to the caller without being checked.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Result> requestEntity = new HttpEntity<Result>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The int id is boxed and rendered in decimal, so id 15 produces remove?id=15.
        urlVariables.put("id", id);
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/feedback/app/remove?id={id}"),
                        HttpMethod.GET,
                        requestEntity,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param schoolId：学校ID
     * @param studentId：  学生ID
     * @return 成功失败
     */
    @Override
    public ResponseEntity<Result> getStudentInfo( String schoolId,
                                                  String studentId,
                                                  String fus) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Result> requestEntity = new HttpEntity<Result>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("studentId", studentId);
        // fus comes from the argument into the query string, not from availableHeaders. Only
        // session and user are sent as headers.
        urlVariables.put("fus", fus);
        urlVariables.put("schoolId", schoolId);
        // The three values fill {schoolId}, {studentId} and {fus}. A key missing from the map
        // makes template expansion throw before any request is sent.
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/app/getStudentInfo.htm?schoolId={schoolId}&studentId={studentId}&fus={fus}"),
                        HttpMethod.GET,
                        requestEntity,
                        Result.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param schoolId：学校ID
     * @param studentId：  学生ID
     * @param id：                                  毕业照ID
     * @return 信息
     */
    @Override
    public ResponseEntity<GraduationDetailBean> graduatePhotoTask( String id,
                                                                   String schoolId,
                                                                   String studentId) {
        // This overload takes id first, while the five-argument graduatePhotoTask takes it last.
        // Reordering arguments by position between the two would send a student id as the photo
        // id.
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<GraduationDetailBean> requestEntity = new HttpEntity<GraduationDetailBean>(requestHeaders);
        // set variables into http request and get response.
        java.util.Map<String, Object> urlVariables = new HashMap<String, Object>();
        // Expansion by name places id first in the detail query even though it is put last here.
        urlVariables.put("studentId", studentId);
        urlVariables.put("schoolId", schoolId);
        urlVariables.put("id", id);
        ResponseEntity<GraduationDetailBean> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/zhjxgate/educationalmanage/app/family/graduatePhotoTask/detail?id={id}&schoolId={schoolId}&studentId={studentId}"),
                        HttpMethod.GET,
                        requestEntity,
                        GraduationDetailBean.class,
                        urlVariables);
        return responseEntity;
    }

    /**
     * @param multiValueMap： 上传内容
     */
    @Override
    public ResponseEntity<Result> uploadFile(MultiValueMap<String, Object> multiValueMap) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // set available headers in saved Map
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        // The caller's map is the POST body and no content type is set, so
        // FormHttpMessageConverter chooses the encoding. It writes a URL-encoded form when every
        // value is a String, and multipart when any value, such as a file resource, is not.
        HttpEntity<MultiValueMap<String, Object>> requestEntity =
                new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, requestHeaders);
        // set variables into http request and get response.
        ResponseEntity<Result> responseEntity =
                restTemplate.exchange(
                        rootUrl.concat("/family/app/uploadfile.htm"),
                        HttpMethod.POST,
                        requestEntity,
                        Result.class);
        return responseEntity;
    }
}
