/*
 * Declares the calls behind account settings: removing a device token, reading configuration,
 * updating flags, looking up a profile by phone with an optional fus value, notification and
 * unread counts, password reset, SMS code sending, profile updates, and named header storage.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.PersonDetail;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.bean.SendMsgBean;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public abstract interface SettingServices
{
  /**
   * This call takes the concrete LinkedMultiValueMap type, while the other form-sending calls
   * accept any MultiValueMap.
   */
  public abstract ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> params);

  public abstract ResponseEntity<Result> getConfig();

  public abstract ResponseEntity<PersonDetail> getDetail(String tel);

  public abstract ResponseEntity<PersonDetail> getDetail(String tel, String fus);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<Result> getNotifyCountNew(String stuId, String userId, String version, String schoolId);

  public abstract ResponseEntity<Result> getunreadCountNew(String stuId, String userId, String baseType);

  public abstract ResponseEntity<Result> resetPsw(MultiValueMap<String, String> form);

  public abstract ResponseEntity<SendMsgBean> sendMsg(MultiValueMap<String, String> form);

  public abstract ResponseEntity<Result> setFlag(String name, int value);

  public abstract void setHeader(String name, String value);

  public abstract ResponseEntity<Result> updateInfo(MultiValueMap<String, String> form);
}
