/*
 * Declares a messenger client with per-name header storage and list, view and read-flag calls that
 * take their values, a token included, as plain arguments. It also declares a form-based save that
 * returns a Result.
 */
package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.MessengerReult;
import cc.cybenia.edu.zhjx.bean.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface MessengerService {
	public String getHeader(String name);

	public void setHeader(String name, String value);

	public ResponseEntity<MessengerReult> stulListLetter(String userId, String clientId, int page ,String token);

	public ResponseEntity<MessengerReult> updateStuReadFlag(String userId, String clientId, String letterIds, String readFlag, String kindNames ,String token);

	public ResponseEntity<Result> stuSaveLetter(LinkedMultiValueMap<String,String> form);

	public ResponseEntity<MessengerReult> stuViewLetter(String userId, String clientId, String kindNames, String receiver , int page, String token);
}
