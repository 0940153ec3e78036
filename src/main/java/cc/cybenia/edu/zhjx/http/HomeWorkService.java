/*
 * Declares one client contract with two call shapes. Query methods take identifiers and paging
 * values as separate String or int arguments. The other methods take a LinkedMultiValueMap of
 * named fields. Results come back as a ResponseEntity of a bean type, or of String where the
 * caller must parse the body itself. Like the other service interfaces, it ends with a getHeader
 * and setHeader pair for request header values.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.activity.GetActivityListBean;
import cc.cybenia.edu.zhjx.bean.AchievementBean;
import cc.cybenia.edu.zhjx.bean.ChatMessageBean;
import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.GetBindStudent;
import cc.cybenia.edu.zhjx.bean.GetRecordListBean;
import cc.cybenia.edu.zhjx.bean.HomeWorkList;
import cc.cybenia.edu.zhjx.bean.HomeWorkListData;
import cc.cybenia.edu.zhjx.bean.OverViewBean;
import cc.cybenia.edu.zhjx.bean.PayDetailBean;
import cc.cybenia.edu.zhjx.bean.PayMoneyDeailBean;
import cc.cybenia.edu.zhjx.bean.UpdatePayStatusEntity;
import cc.cybenia.edu.zhjx.bean.WrongQuestionBean;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Seven calls share HomeWorkList as their result type, so one bean must carry each of their
 * responses: stuHomeworkList, termNoticeList, attendanceRecords, stuCultivationList,
 * stuClassperformanceList, getClassPerformanceDetail and getCultivationDetail.
 */
public interface HomeWorkService {

    /**
     * 获取当前学期
     */
    ResponseEntity<String> getCurrentTermTime();


    /**
     * 学生作业列表
     */
    ResponseEntity<HomeWorkList> stuHomeworkList(String studentId,
                                                 String schoolId,
                                                 String lastId);

    /**
     * 学生作业详情
     */
    ResponseEntity<HomeWorkListData> stuHomeworkDetail(String homeworkId,
                                                       String studentId,
                                                       String schoolId,
                                                       String userId);

    /**
     * Takes all its fields in rq, so the caller must supply the keys the endpoint expects; it
     * returns Common_Result like the other map-based submission calls.
     */
    ResponseEntity<Common_Result> stuRealseHomework(LinkedMultiValueMap<String, String> rq);

    /**
     * 通知 或我的通知
     */
    ResponseEntity<HomeWorkList> termNoticeList(String studentId,
                                                String schoolId,
                                                String creator,
                                                String lastId,
                                                String dates,
                                                int pageSize,
                                                int type);

    /**
     * 考勤记录
     */
    ResponseEntity<HomeWorkList> attendanceRecords(String studentId,
                                                   String schoolId,
                                                   String creator,
                                                   String lastId,
                                                   String dates,
                                                   int pageSize);


    /**
     * 德育表现提交 或德育评比提交
     */
    ResponseEntity<Common_Result> stuReleaseCultivation(LinkedMultiValueMap<String, String> rq);

    /**
     * 德育表现列表 或德育评比列表
     */
    ResponseEntity<HomeWorkList> stuCultivationList(String studentId,
                                                    String schoolId,
                                                    String lastId,
                                                    String dates);


    /**
     * 课堂表现提交 或德育表现修改
     */
    ResponseEntity<Common_Result> stuReleaseClassPerformance(LinkedMultiValueMap<String, String> rq);

    /**
     * 课堂表现列表
     */
    ResponseEntity<HomeWorkList> stuClassperformanceList(String studentId,
                                                         String schoolId,
                                                         String lastId,
                                                         String dates);

    /**
     * Takes its fields in rq and shares the Common_Result type with stuReleaseCultivation and
     * stuReleaseClassPerformance.
     */
    ResponseEntity<Common_Result> classPerformancePraise(LinkedMultiValueMap<String, String> rq);

    /**
     * 课堂表现详情
     */
    ResponseEntity<HomeWorkList> getClassPerformanceDetail(String studentId,
                                                           String schoolId,
                                                           String lastId,
                                                           String dates);

    /**
     * Same four arguments and the same HomeWorkList result as stuCultivationList, so the two
     * differ only in the endpoint each implementation calls.
     */
    ResponseEntity<HomeWorkList> getCultivationDetail(String studentId,
                                                      String schoolId,
                                                      String lastId,
                                                      String dates);


    /**
     * 首页概述接口
     */
    ResponseEntity<OverViewBean> overView(LinkedMultiValueMap<String, String> rq);

    /**
     * 单科成绩
     */
    ResponseEntity<WrongQuestionBean> getSubjectScore(String studentId,
                                                      String subjectId,
                                                      String term);

    /**
     * 获取考试列表
     */
    ResponseEntity<AchievementBean> getExamList(String studentId,
                                                String schoolId,
                                                String creator,
                                                String lastId,
                                                String dates);

    /**
     * 收费详情列表接口
     */
    ResponseEntity<PayMoneyDeailBean> getDetail(String studentId,
                                                String schoolId);

    /**
     * 校内缴费列表
     */
    ResponseEntity<PayDetailBean> callDetail(LinkedMultiValueMap<String, String> rq);

    /**
     * 缴费详情
     */
    ResponseEntity<PayDetailBean> payDetail(LinkedMultiValueMap<String, String> rq);

    /**
     * save and delete both take rq and return ChatMessageBean, so one result type covers both
     * adding and removing a message.
     */
    ResponseEntity<ChatMessageBean> save(LinkedMultiValueMap<String, String> rq);

    /**
     * 查看家校互动消息
     */
    ResponseEntity<GetRecordListBean> getRecordList(LinkedMultiValueMap<String, String> rq);

    /**
     * 查看活动中心
     */
    ResponseEntity<GetActivityListBean> getActivityList(String version);

    /**
     * 家校互动删除某一条消息
     */
    ResponseEntity<ChatMessageBean> delete(LinkedMultiValueMap<String, String> rq);

    /**
     * Returns the raw body as a String; any structure in the response must be parsed by the
     * caller.
     */
    ResponseEntity<String> updateLimitMoney(LinkedMultiValueMap<String, String> rq);

    /**
     * Also returns a raw String, with all inputs passed in rq.
     */
    ResponseEntity<String> readMessage(LinkedMultiValueMap<String, String> rq);

    /**
     * Takes only userId; unlike most queries here it has no schoolId or paging arguments.
     */
    ResponseEntity<GetBindStudent> getBindStudentList(String userId);

    /**
     * 修改缴费接口
     */
    ResponseEntity<UpdatePayStatusEntity> updatePayStatus(LinkedMultiValueMap<String, String> rq);

    /**
     * 修改缴费接口
     */
    ResponseEntity<UpdatePayStatusEntity> updatePayStatus();

    /**
     * In the sibling service implementations, values stored through setHeader are copied into each
     * request's headers when the request method runs, so they must be set first.
     */
    String getHeader(String key);

    void setHeader(String key, String Content);
}
