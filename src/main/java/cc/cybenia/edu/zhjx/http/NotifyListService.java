/*
 * Declares the operations of another HTTP client and shares the getHeader/setHeader pair with the
 * other services here, so header values are stored before calls are made. Some operations return
 * typed beans and others return raw String bodies. Several take positional String arguments, and
 * the rest take a LinkedMultiValueMap of parameters.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.GetAmountBean;
import cc.cybenia.edu.zhjx.bean.IsShowBean;
import cc.cybenia.edu.zhjx.bean.MenuList;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.bean.SaveMenuBean;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface NotifyListService {
    ResponseEntity<GetAmountBean> getAmount();

    ResponseEntity<MenuList> getAppFunction(String userId, String school, String studentId);

    ResponseEntity<Result> getExamDetail(String school, String studentId, String examId);

    /**
     * Takes the same parameters as getExamDetail but returns the reply as a String instead of a
     * Result.
     */
    ResponseEntity<String> getExamDetail111(String school, String studentId, String examId);

    String getHeader(String key);

    ResponseEntity<IsShowBean> getIsShow();

    ResponseEntity<MenuList> getMsgHint(String userId, String school, String studentId);

    ResponseEntity<Result> getNotifyDetail(LinkedMultiValueMap<String, String> params);

    /**
     * currentPage is a String here, unlike the int paging arguments in NewsServices; the Date
     * variant below adds one more String.
     */
    ResponseEntity<String> getNotifyListbyChild(String school, String studentId, String type, String currentPage);

    ResponseEntity<String> getNotifyListbyChildDate(String school, String studentId, String type, String currentPage, String date);

    ResponseEntity<String> getNotifyTypeList(String school, String studentId);

    ResponseEntity<String> getNotifyTypeListNew(String school, String studentId, String userId, String type);

    ResponseEntity<String> initVisit(LinkedMultiValueMap<String, String> params);

    ResponseEntity<SaveMenuBean> saveAppFunctionUserSort(LinkedMultiValueMap<String, String> params);

    void setHeader(String key, String value);

    ResponseEntity<Result> updateNotifyFlag(LinkedMultiValueMap<String, String> params);
}
