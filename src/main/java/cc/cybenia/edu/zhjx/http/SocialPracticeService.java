/*
 * Declares calls that record a browse of an item by id, fetch institution and practice types, list
 * practical activities filtered by a form-style parameter map, and store named headers for later
 * requests.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Data;
import cc.cybenia.edu.zhjx.bean.PracticeResult;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public abstract interface SocialPracticeService
{
  public abstract ResponseEntity<Data> addBrowse(int id);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<PracticeResult> getInstitutionType();

  public abstract ResponseEntity<PracticeResult> getPracticalActivityList(LinkedMultiValueMap<String, String> params);

  public abstract ResponseEntity<PracticeResult> getPracticeType();

  public abstract void setHeader(String name, String value);
}
