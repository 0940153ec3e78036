/*
 * Declares the header store and a lookup returning a Dict array, selected by type, fus and
 * studentId.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Dict;

import org.springframework.http.ResponseEntity;

public interface DictService {

    public String getHeader(String s);


    public void setHeader(String s, String s1);


    ResponseEntity<Dict[]> getAskForLeaveDict(String type, String fus, String studentId);

}
