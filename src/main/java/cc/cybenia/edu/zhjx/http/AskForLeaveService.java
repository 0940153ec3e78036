/*
 * Declares the leave-request, score and score-mode calls, plus a name-to-value header store whose
 * entries the implementation copies into each request. The two list overloads differ by lastId;
 * add takes a ready form map, and every other call takes individual query values.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.AskForLeaveList;
import cc.cybenia.edu.zhjx.bean.Data_leave;
import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface AskForLeaveService {

    public String getHeader(String s);


    public void setHeader(String s, String s1);


    ResponseEntity<AskForLeaveList> list(String studentId, String fus);

    ResponseEntity<String> findStudentScore(String studentId, String schoolId, String examId);

    ResponseEntity<String> findStudentScoreOfGroup(String studentId, String schoolId, String examId);

    public ResponseEntity<String> get(String schoolId);

    /**
     * lastId is sent as an extra query value alongside studentId and fus.
     */
    ResponseEntity<AskForLeaveList> list(String studentId, int lastId, String fus);

    ResponseEntity<Result> cancel(int id, String fus, String casflag, String studentId);

    ResponseEntity<Data_leave> vacateMsg(int id, String fus, String studentId);

    public ResponseEntity<Result> add(LinkedMultiValueMap<String, String> mvm);
}
