/*
 * Declares calls that list a family member's records, delete one, and check pending status, plus a
 * per-instance store of named headers that the request methods read.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Common_Result;
import cc.cybenia.edu.zhjx.bean.Data;

import org.springframework.http.ResponseEntity;

public abstract interface RecordService
{
  public abstract ResponseEntity<Common_Result> deleteRecord(int id, String memberId, String schoolId, String userId);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<Common_Result[]> getPendingStatus();

  public abstract ResponseEntity<Data[]> recordList(String studentId, String memberId, boolean isFamily, String schoolId, String lastId, String status);

  public abstract void setHeader(String name, String value);
}
