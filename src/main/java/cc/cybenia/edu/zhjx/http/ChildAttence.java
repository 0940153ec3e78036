/*
 * Declares a header store and one activity-trace query for a student that returns the raw String
 * body.
 */
package cc.cybenia.edu.zhjx.http;

import org.springframework.http.ResponseEntity;

public interface ChildAttence {

    public String getHeader(String s);


    public void setHeader(String s, String s1);

    //家长获取学生动态
    public ResponseEntity<String> getActionList(String lastCreateTime, String createDate, String studentId, String lastId, String schoolId);

}
