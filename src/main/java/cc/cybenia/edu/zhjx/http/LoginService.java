/*
 * Declares the two login calls: login takes its credentials as separate arguments, changePassword
 * takes a caller-built form map, and both return a LoginResult.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.LoginResult;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface LoginService {

    ResponseEntity<LoginResult> login(String type, String loginId,
                                      String password, String appType, String device);

    ResponseEntity<LoginResult> changePassword(LinkedMultiValueMap<String, String> param);
}
