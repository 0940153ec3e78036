/*
 * Declares the habit calls: a list query, a per-student statistics query with numeric type,
 * dateType and lastId, and add and delete calls that take their fields as a LinkedMultiValueMap.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Delete_Habit_Result;
import cc.cybenia.edu.zhjx.bean.HabitType_Result;
import cc.cybenia.edu.zhjx.bean.Habit_Result;
import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * habitAdd and habitDelete require the concrete LinkedMultiValueMap type, so callers cannot pass
 * another MultiValueMap implementation.
 */
public interface GoodHabitService {
    /**
     * 好习惯列表
     */
    ResponseEntity<HabitType_Result> getHabitList(String from,
                                                  String schoolId,
                                                  String userId);

    /**
     * 好习惯统计详情
     */
    ResponseEntity<Habit_Result> habitStatisticsStudent(
                                                        String from,
                                                        int type,
                                                        int dateType,
                                                        String studentId,
                                                        String schoolId,
                                                        int lastId,
                                                        String userId);

    /**
     * 添加好习惯
     */
    ResponseEntity<Result> habitAdd(LinkedMultiValueMap<String, String> rq);

    /**
     * 删除好习惯
     */
    ResponseEntity<Delete_Habit_Result> habitDelete(LinkedMultiValueMap<String, String> rq);

    /**
     * Header pair; the implementation stores values here and copies them into each later request.
     */
    String getHeader(String key);

    void setHeader(String key, String Content);
}
