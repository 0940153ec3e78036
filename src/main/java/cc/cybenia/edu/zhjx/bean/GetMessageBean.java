package cc.cybenia.edu.zhjx.bean;

/**
 * One child in the JSON body of the forced-prompt request.
 */
public class GetMessageBean {

    /**
     * Setters only, since this object is written into a request body, never read back.
     */
    private int schoolId;
    private int studentId;

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
