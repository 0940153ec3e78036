/*
 * Declares the timetable calls (week schedule, current week number, day schedule and two
 * per-student detail lookups) plus the header store whose values the implementation sends with
 * each request.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.Week;
import cc.cybenia.edu.zhjx.bean.WeekSchedule;

import org.springframework.http.ResponseEntity;

public interface SyllabusService {
    String getHeader(String headerName);

    void setHeader(String headerName, String headerValue);

    ResponseEntity<WeekSchedule> getWeekSchedule( String currentDate,
                                                  String fus);

    ResponseEntity<Week[]> getWeek(String fus);

    ResponseEntity<Data[]> getDaySchedule( String current,
                                           String fus);

    ResponseEntity<Common_Result> oneDayDetailsStudentSchedule( String studentId,
                                                                String date);

    /**
     * Takes the student id as an int, unlike oneDayDetailsStudentSchedule above, which takes a
     * String.
     */
    ResponseEntity<Common_Result> detailsStudentSchedule( int studentId,
                                                          String date);

}
