/*
 * Implements OwnChildsService with a single Spring RestTemplate, mapping student binding and
 * unbinding, student and certificate lookups, unpaid-amount and package queries, prompt records,
 * logs and device-token registration each to one blocking GET or POST. A shared header map filled
 * by setHeader supplies session and user to every call, and also fus for childInfo. GET methods
 * expand named placeholders from a map, and POST methods send the caller's LinkedMultiValueMap as
 * form data. Replies come back as ResponseEntity objects, either decoded into beans or left as
 * String.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.CertificatedetailBean;
import cc.cybenia.edu.zhjx.bean.MyChild;
import cc.cybenia.edu.zhjx.bean.NoPayBean;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.PaymentPhone;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class OwnChildsService_ implements OwnChildsService {
    /**
     * Header store shared by all requests and read at send time, so values must be set before the
     * call that needs them; unset keys read as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    /**
     * Base prepended by string concatenation to every path below; each path supplies its own
     * leading slash.
     */
    private String rootUrl = "https://portal.example";
    /**
     * One template shared by every method; its converter list is fixed once in the constructor.
     */
    private RestTemplate restTemplate = new RestTemplate();

    public OwnChildsService_(Context context) {
        // Removes the default converters so only the form converter and
        // DefaultHttpMessageConverter remain for every body written or read.
        restTemplate.getMessageConverters().clear();
        // Writes LinkedMultiValueMap bodies as URL-encoded forms. It reads only MultiValueMap, so
        // bean and String replies depend on the next converter.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String name) {
        // Returns null for a name never stored.
        return availableHeaders.get(name);
    }

    public void setHeader(String name, String value) {
        // Overwrites any earlier value; later requests pick it up because the map is read per
        // call.
        availableHeaders.put(name, value);
    }

    /**
     * Sends only userId. For example, userId "42" becomes
     * /family/family/getBindStudentList.htm?userId=42 after the base, and the reply is decoded
     * into OwnChilds.
     */
    @SuppressWarnings("unchecked")
    @Override
    /**
     * 得到我的孩子
     */
    public ResponseEntity<OwnChilds> getBindStudentList(String userId) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("userId", userId);

        // exchange expands {userId} from urlVariables by key. With the default error handler, a
        // 4xx or 5xx status raises an exception instead of returning.
        final ResponseEntity<OwnChilds> _result = restTemplate
                .exchange(
                        rootUrl
                                + ("/family/family/getBindStudentList.htm?userId={userId}"),
                        HttpMethod.GET, requestEntity, OwnChilds.class,
                        urlVariables);
        return _result;
    }

    /**
     * Returns the raw String reply for a school and student pair, with both values bound to their
     * placeholders by key.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ResponseEntity<String> getAppImIsOpen(String schoolId, String studentId) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("studentId", studentId);
        urlVariables.put("schoolId", schoolId);

        final ResponseEntity<String> _result = restTemplate
                .exchange(
                        rootUrl
                                + ("/family/userdict/getAppImIsOpen?schoolId={schoolId}&studentId={studentId}"),
                        HttpMethod.GET, requestEntity, String.class,
                        urlVariables);
        return _result;
    }

    /**
     * Posts under /family/forcePromptRecord, while forcePromptRecordLit posts under
     * /zkscapp/familyapp/family/forcePromptRecord. The form map is the only payload.
     */
    @Override
    /**
     * 消息已读入口
     */
    public ResponseEntity<String> readMessage(LinkedMultiValueMap<String, String> data) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        // Body first, headers second. With no Content-Type set, the form converter writes the map
        // as URL-encoded fields.
        HttpEntity<?> requestEntity = new HttpEntity<Object>(data, requestHeaders);

        final ResponseEntity<String> _result = restTemplate.exchange(rootUrl
                + ("/family/forcePromptRecord/read"), HttpMethod.POST,
                requestEntity, String.class);
        return _result;
    }

    /**
     * Posts the caller's form and returns the list reply as an unparsed String.
     */
    @Override
    /**
     * 强制提示接口数据
     */
    public ResponseEntity<String> forcePromptRecordLit(LinkedMultiValueMap<String, String> data) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(data, requestHeaders);

        final ResponseEntity<String> _result = restTemplate.exchange(rootUrl
                + ("/zkscapp/familyapp/family/forcePromptRecord/list"), HttpMethod.POST,
                requestEntity, String.class);
        return _result;
    }

    /**
     * Uses GET even though it updates binding data; schoolId, portrait and studentId all travel in
     * the query string.
     */
    @SuppressWarnings("unchecked")
    @Override
    /**
     * 更新绑定学生的数据
     */
    public ResponseEntity<MyChild> updateBindedStudent(String schoolId, String portrait, String studentId) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("studentId", studentId);
        urlVariables.put("schoolId", schoolId);
        urlVariables.put("portrait", portrait);

        final ResponseEntity<MyChild> _result = restTemplate
                .exchange(
                        rootUrl
                                + ("/family/family/updateBindedStudent.htm?schoolId={schoolId}&portrait={portrait}&studentId={studentId}"),
                        HttpMethod.GET, requestEntity, MyChild.class,
                        urlVariables);
        return _result;
    }

    /**
     * Identifies the binding to remove by fusId alone and decodes the reply into MyChild.
     */
    @SuppressWarnings("unchecked")
    @Override
    /**
     * 移除当前孩子
     */
    public ResponseEntity<MyChild> unbindStudent(String fusId) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("fusId", fusId);

        final ResponseEntity<MyChild> _result = restTemplate
                .exchange(
                        rootUrl
                                + ("/family/family/unbindStudent.htm?fusId={fusId}"),
                        HttpMethod.GET, requestEntity, MyChild.class,
                        urlVariables);
        return _result;
    }

    /**
     * Only this method adds a third header.
     */
    @SuppressWarnings("unchecked")
    @Override
    /**
     * 当前学生信息
     */
    public ResponseEntity<MyChild> childInfo(String schoolId, String studentId, String fus) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        // The header copies the stored "fus" value, while the query below uses the fus argument;
        // the two are independent and can differ.
        requestHeaders.set("fus", availableHeaders.get("fus"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("studentId", studentId);
        urlVariables.put("fus", fus);
        urlVariables.put("schoolId", schoolId);

        final ResponseEntity<MyChild> _result = restTemplate
                .exchange(
                        rootUrl
                                + ("/family/app/getStudentInfo.htm?schoolId={schoolId}&studentId={studentId}&fus={fus}"),
                        HttpMethod.GET, requestEntity, MyChild.class,
                        urlVariables);
        return _result;
    }

    /**
     * Takes no parameters, so it uses the exchange overload without URI variables; the reply is
     * decoded into NoPayBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    /**
     * 未缴费金额
     */
    public ResponseEntity<NoPayBean> getNopayMoney() {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

        final ResponseEntity<NoPayBean> _result = restTemplate.exchange(rootUrl
                + ("/zhjxgate/schoolpay/family/getNopayMoney"), HttpMethod.GET,
                requestEntity, NoPayBean.class);
        return _result;
    }

    /**
     * This lookup is keyed by studentCode rather than studentId, together with schoolId.
     */
    @SuppressWarnings("unchecked")
    @Override
    /**
     * 得到证书列表信息
     */
    public ResponseEntity<CertificatedetailBean> getCertificates(String schoolId, String studentCode) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("studentCode", studentCode);
        urlVariables.put("schoolId", schoolId);

        final ResponseEntity<CertificatedetailBean> _result = restTemplate
                .exchange(
                        rootUrl
                                + ("/family/app/getCertificates.htm?schoolId={schoolId}&studentCode={studentCode}"),
                        HttpMethod.GET, requestEntity,
                        CertificatedetailBean.class, urlVariables);
        return _result;
    }

    /**
     * Queries by studentId and schoolId and decodes the reply into PaymentPhone.
     */
    @SuppressWarnings("unchecked")
    @Override
    /**
     * 支付列表信息
     */
    public ResponseEntity<PaymentPhone> packageDetailList(String studentId, String schoolId) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("studentId", studentId);
        urlVariables.put("schoolId", schoolId);

        final ResponseEntity<PaymentPhone> _result = restTemplate
                .exchange(
                        rootUrl
                                + ("/family/bill/packageDetailList?studentId={studentId}&schoolId={schoolId}"),
                        HttpMethod.GET, requestEntity, PaymentPhone.class,
                        urlVariables);
        return _result;
    }

    /**
     * Binding is sent as a POST form, and the reply is decoded into MyChild, the same type
     * checkBindStudentInfo returns.
     */
    @Override
    public ResponseEntity<MyChild> bindStuByFamilyUser(LinkedMultiValueMap<String, String> data) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(data, requestHeaders);
        final ResponseEntity<MyChild> _result = restTemplate.exchange(rootUrl
                        + ("/family/family/bindStuByFamilyUser.htm"), HttpMethod.POST,
                requestEntity, MyChild.class);
        return _result;
    }

    /**
     * Posts the caller's log fields as a form and returns the unparsed String reply.
     */
    @Override
    public ResponseEntity<String> saveLog(LinkedMultiValueMap<String, String> data) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(data, requestHeaders);
        final ResponseEntity<String> _result = restTemplate.exchange(rootUrl
                + ("/zhjxgate/familyapp/family/app/saveLog.htm"), HttpMethod.POST,
                requestEntity, String.class);
        return _result;
    }

    /**
     * Posts the device-token form to the umpush endpoint and returns the raw String reply.
     */
    @Override
    public ResponseEntity<String> addDeviceToken(LinkedMultiValueMap<String, String> data) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(data, requestHeaders);
        final ResponseEntity<String> _result = restTemplate.exchange(rootUrl
                + ("/zhjxgate/umpush/push/addDeviceToken"), HttpMethod.POST,
                requestEntity, String.class);
        return _result;
    }

    /**
     * Sends the candidate binding as a form to the check endpoint and decodes the reply into
     * MyChild.
     */
    @Override
    public ResponseEntity<MyChild> checkBindStudentInfo(LinkedMultiValueMap<String, String> data) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(data, requestHeaders);
        final ResponseEntity<MyChild> _result = restTemplate.exchange(rootUrl
                        + ("/family/family/checkBindStudentInfo.htm"), HttpMethod.POST,
                requestEntity, MyChild.class);
        return _result;
    }
}
