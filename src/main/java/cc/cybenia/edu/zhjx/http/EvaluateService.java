/*
 * Declares the header store, a report list keyed by classId, eduYear, term, userId and lastId, and
 * a report-flag update, each returning the ResponseEntity.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.EvaluateResult;

import org.springframework.http.ResponseEntity;

public interface EvaluateService {

    public String getHeader(String s);


    public void setHeader(String s, String s1);

    public ResponseEntity<EvaluateResult> getReportList(String classId, String eduYear, String term, String userId, String lastId);

    public ResponseEntity<String> updateReportFlag(String noteSentoId, String userId, String studentId, String fus);
}
