/*
 * Declares a paged term-report lookup for one student and school, with page, limit and selectTime
 * passed as strings, plus the header store the implementation draws session and user from.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.TermReport;

import org.springframework.http.ResponseEntity;

public interface TermReportService {
    String getHeader(String headerName);

    void setHeader(String headerName, String headerValue);

    ResponseEntity<TermReport> termReportList( String studentId,
                                               String schoolId,
                                               String page,
                                               String limit,
                                               String selectTime);

}
