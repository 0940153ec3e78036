/*
 * Declares a call that fetches a student's terms, plus get and set access to named request
 * headers.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.Reward;

import org.springframework.http.ResponseEntity;

public abstract interface RewardSevice
{
  public abstract String getHeader(String name);

  public abstract ResponseEntity<Reward> getTerm(String stuid, String fus, String school);

  public abstract void setHeader(String name, String value);
}
