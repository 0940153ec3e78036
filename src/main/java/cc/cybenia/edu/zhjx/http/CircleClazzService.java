/*
 * Declares the class-circle calls for listing, deleting, great, adding a red-dot record and
 * posting a new entry, alongside the shared header store. Only addClassRing takes a prebuilt form
 * map; the rest take individual values that the implementation sends as query parameters.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.ClazzCircleList;
import cc.cybenia.edu.zhjx.bean.Common_Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface CircleClazzService {

    public String getHeader(String s);


    public void setHeader(String s, String s1);


    public ResponseEntity<ClazzCircleList> getCircleList(String classId, String schoolId, String appBusType, String userId, String lastId, String studentId);


    public ResponseEntity<Common_Result> delClassRing(int id, String schoolId, String userId);

    public ResponseEntity<String> addRedDotRecord(String userId, String studentId, String appBusType, String schoolId, String classId, int classringId);

    public ResponseEntity<Common_Result> great(String typeId, String userId, String schoolId, String appBusType, String userName, String relation,String studentId);

    /**
     * The map is sent unchanged as the request body.
     */
    public ResponseEntity<Common_Result> addClassRing(LinkedMultiValueMap<String, String> mvm);
}
