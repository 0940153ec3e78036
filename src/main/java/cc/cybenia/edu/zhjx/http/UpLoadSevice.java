package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Feedbacks;
import cc.cybenia.edu.zhjx.bean.GraduationDetailBean;
import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

/**
 * 反馈以及文件上传接口
 *可以直接传文件
 */
public interface UpLoadSevice {
    /**
     * The two graduatePhotoTask overloads take their arguments in different orders. The
     * five-argument save takes schoolId, studentId, filePath, photoStatus and then id, while the
     * three-argument detail takes id first, then schoolId and studentId. Swapping them still
     * compiles because every argument is a String.
     */
    String getHeader(String headerName);

    /**
     * Stores a value that later calls copy into their requests. A later call with the same name
     * replaces it.
     */
    void setHeader(String headerName, String headerValue);

    /**
     * @param creator:      创建者
     * @param sysName:      系统名称
     * @return              反馈内容列表
     */
    ResponseEntity<Feedbacks> feedbacklist(String creator, String sysName);

    /**
     * @param schoolId:     学校Id
     * @param studentId:    学生Id
     * @param filePath:     相片文件路径
     * @param photoStatus:  相片状态
     */
    ResponseEntity<Result> graduatePhotoTask( String schoolId,
                                              String studentId,
                                              String filePath,
                                              String photoStatus,
                                              String id);

    /**
     * @param creator:      创建者
     * @param sysName:      系统名称
     * @param msgType:      消息类型
     * @param description:  描述
     * @param pic:          图片
     * @param phone:        手机号
     */
    ResponseEntity<Result> feedadd(String creator,
                                   String sysName,
                                   String msgType,
                                   String description,
                                   String pic,
                                   String phone);


    /**
     * @param id:反馈Id
     * @return              返回是否删除成功
     */
    ResponseEntity<Result> feedremove(int id);


    /**
     * @param schoolId:     学校ID
     * @param studentId:    学生ID
     * @return              成功失败
     */
    ResponseEntity<Result> getStudentInfo( String schoolId,
                                           String studentId,
                                           String fus);

    /**
     * @param schoolId:     学校ID
     * @param studentId:    学生ID
     * @param id:           毕业照ID
     * @return              信息
     */
    ResponseEntity<GraduationDetailBean> graduatePhotoTask( String id,
                                                            String schoolId,
                                                            String studentId);

    /**
     * @param multiValueMap：上传内容
     */
    ResponseEntity<Result> uploadFile(MultiValueMap<String, Object> multiValueMap);
}
