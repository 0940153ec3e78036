/*
 * Declares the header store and one call that fetches the current date as the project's Date bean.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Date;

import org.springframework.http.ResponseEntity;

public interface CommonService {

    public String getHeader(String s);


    public void setHeader(String s, String s1);

    /**
     * 获取系统当前的日期
     */
    public ResponseEntity<Date> getCurrentdate();
}
