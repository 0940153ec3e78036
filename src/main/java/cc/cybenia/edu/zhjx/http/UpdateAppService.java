package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;

/**
 * Calls for verification codes, password reset and relation checks. There is no getHeader or
 * setHeader here, so none of these requests carries session or user headers.
 */
public interface UpdateAppService {
    /**
     * target and type are passed through as given; nothing on this side checks their values.
     */
    ResponseEntity<Result> obtainCode( String target,
                                       String type);

    /**
     * @param phone:        手机号
     * @return              返回是否发送成功
     */
    ResponseEntity<Result> sendCode(String phone);

    /**
     * @param phone:        手机号
     * @param code:         验证码
     * @return              返回是否验证成功
     */
    ResponseEntity<Result> validataCode(String phone, String code);

    /**
     * @param loginId：   登录帐号
     * @param pwd：       登录密码
     * @return            是否修改成功
     */
    ResponseEntity<Result> forgotPsw(String loginId, String pwd);

    /**
     * @param studentName： 学生姓名
     * @param phone：       手机号
     */
    ResponseEntity<Result> obtainRelation(String studentName, String phone);
}
