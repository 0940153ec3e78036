/*
 * Declares the family-side client: header accessors plus one method per binding, student-info,
 * payment, certificate, prompt, log and device-token call, each returning a Spring ResponseEntity.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.CertificatedetailBean;
import cc.cybenia.edu.zhjx.bean.MyChild;
import cc.cybenia.edu.zhjx.bean.NoPayBean;
import cc.cybenia.edu.zhjx.bean.OwnChilds;
import cc.cybenia.edu.zhjx.bean.PaymentPhone;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface OwnChildsService {

    /**
     * In OwnChildsService_, values stored with setHeader are copied into request headers when each
     * call is sent.
     */
    String getHeader(String name);

    void setHeader(String name, String value);

    ResponseEntity<OwnChilds> getBindStudentList(String userId);

    ResponseEntity<String> getAppImIsOpen(String schoolId, String studentId);

    /**
     * In OwnChildsService_, the LinkedMultiValueMap methods send their maps as POST form bodies,
     * while the string-argument methods place their values in GET query strings.
     */
    ResponseEntity<String> readMessage(LinkedMultiValueMap<String, String> data);

    ResponseEntity<String> forcePromptRecordLit(LinkedMultiValueMap<String, String> data);

    ResponseEntity<MyChild> updateBindedStudent(String schoolId, String portrait, String studentId);

    ResponseEntity<MyChild> unbindStudent(String fusId);

    ResponseEntity<MyChild> childInfo(String schoolId, String studentId, String fus);

    ResponseEntity<NoPayBean> getNopayMoney();

    ResponseEntity<CertificatedetailBean> getCertificates(String schoolId, String studentCode);

    ResponseEntity<PaymentPhone> packageDetailList(String studentId, String schoolId);

    ResponseEntity<MyChild> bindStuByFamilyUser(LinkedMultiValueMap<String, String> data);

    ResponseEntity<String> saveLog(LinkedMultiValueMap<String, String> data);

    ResponseEntity<String> addDeviceToken(LinkedMultiValueMap<String, String> data);

    ResponseEntity<MyChild> checkBindStudentInfo(LinkedMultiValueMap<String, String> data);

}
