/*
 * Declares calls that need no stored headers: resolving an app URL from a code or from form
 * fields, registering a family member with student details, and fetching a school's relation list.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public abstract interface RegisterService
{
  public abstract ResponseEntity<Result> Register(String code, String tel, String name, String password, String weichat, String qq, String stuname, String stucard, String sturelation);

  public abstract ResponseEntity<Result> getAppUrl(String code);

  public abstract ResponseEntity<Result> getAppUrl(MultiValueMap params);

  public abstract ResponseEntity<Result[]> getRelationList(String type, Boolean hasChild, String school);
}
