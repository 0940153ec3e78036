/*
 * Wraps the server's notification, score, school-pay, app-menu and visit endpoints behind
 * NotifyListService, one blocking HTTP call per method through a single Spring RestTemplate.
 * Callers first store header values with setHeader. Every request method then copies selected
 * entries from that shared map into fresh HttpHeaders, so a later setHeader affects all following
 * requests. GET methods fill named URI placeholders from a map keyed by placeholder name, while
 * POST methods send the caller's LinkedMultiValueMap as a form body. Each method returns the
 * ResponseEntity as received, leaving status and body checks to the caller.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.GetAmountBean;
import cc.cybenia.edu.zhjx.bean.IsShowBean;
import cc.cybenia.edu.zhjx.bean.MenuList;
import cc.cybenia.edu.zhjx.bean.Result;
import cc.cybenia.edu.zhjx.bean.SaveMenuBean;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class NotifyListService_ implements NotifyListService {
	/**
	 * Header values keyed by header name and shared by every request; a method reads the keys it
	 * needs at send time, and a key never set reads as null.
	 */
	private HashMap<String, String> availableHeaders = new HashMap<String, String>();
	/**
	 * Joined in front of each endpoint path by plain string concatenation; it starts empty and no
	 * method in this class assigns it, so as shown the path string alone forms the request
	 * address.
	 */
	private String rootUrl = "";
	/**
	 * One template reused by all calls, so the converter list fixed in the constructor governs
	 * every request body written and every response body read.
	 */
	private RestTemplate restTemplate = new RestTemplate();

	public NotifyListService_(Context context) {
		// Clearing first drops the template's default converters, leaving only the two added
		// below; any body type neither of them handles makes exchange fail.
		restTemplate.getMessageConverters().clear();
		// Added first, so a LinkedMultiValueMap body is written as URL-encoded form fields. This
		// converter reads only MultiValueMap responses, so String and bean replies depend on the
		// converter added next.
		restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		restTemplate.getMessageConverters().add(
				new DefaultHttpMessageConverter());
	}

	/**
	 * Returns the stored value, or null when the name was never set.
	 */
	public String getHeader(String name) {
		return availableHeaders.get(name);
	}

	/**
	 * Replaces any earlier value under the same name; it takes effect on the next request because
	 * each request reads the map afresh.
	 */
	public void setHeader(String name, String value) {
		availableHeaders.put(name, value);
	}

	/**
	 * Lists notifications for one student. For example, action "a", lastId "0", stuid "5" and
	 * userId "9" expand to /zkscapp/notify/notifyList?action=a&lastId=0&stuId=5&userId=9.
	 */
	public ResponseEntity<String> getNotifyListbyChild(String action,
			String lastId, String stuid, String userId) {
		HttpHeaders requestHeaders = new HttpHeaders();
		// Notify and score calls send these four headers; the school-pay and appfunction calls
		// below send only session and user.
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		// A GET carries no body, so the entity wraps only the headers.
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		// Placeholders are matched by key, not by insertion order, so the order of these puts does
		// not matter as long as every name in the template has an entry.
		urlVariables.put("stuId", stuid);
		urlVariables.put("action", action);
		urlVariables.put("lastId", lastId);
		urlVariables.put("userId", userId);

		// RestTemplate expands each {name} from urlVariables, and the reply is returned as an
		// unparsed String. With the default error handler, a 4xx or 5xx status raises an exception
		// instead of returning.
		@SuppressWarnings("unchecked")
		final ResponseEntity<String> _result = restTemplate.exchange(rootUrl
				+ ("/zkscapp/notify/notifyList?action={action}&lastId={lastId}&stuId={stuId}&userId={userId}"),
				HttpMethod.GET, requestEntity, String.class, urlVariables);
		return _result;
	}

	/**
	 * Same endpoint as getNotifyListbyChild, with an extra notifyTime query parameter. The
	 * signature order differs from the query order, but binding is by name.
	 */
	public ResponseEntity<String> getNotifyListbyChildDate(String action,
			String notifyTime, String lastId, String stuid, String userId) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("stuId", stuid);
		urlVariables.put("notifyTime", notifyTime);
		urlVariables.put("action", action);
		urlVariables.put("lastId", lastId);
		urlVariables.put("userId", userId);

		@SuppressWarnings("unchecked")
		final ResponseEntity<String> _result = restTemplate
				.exchange(
						rootUrl
								+ ("/zkscapp/notify/notifyList?action={action}&notifyTime={notifyTime}&lastId={lastId}&stuId={stuId}&userId={userId}"),
						HttpMethod.GET, requestEntity, String.class,
						urlVariables);
		return _result;
	}

	/**
	 * Fetches notification types for a user and student, returning the raw String for the caller
	 * to parse.
	 */
	public ResponseEntity<String> getNotifyTypeList(String userId, String stuid) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("stuId", stuid);
		urlVariables.put("userId", userId);

		@SuppressWarnings("unchecked")
		final ResponseEntity<String> _result = restTemplate.exchange(rootUrl
				+ "/zkscapp/notify/notifyTypeList?userId={userId}&stuId={stuId}",
				HttpMethod.GET, requestEntity, String.class, urlVariables);
		return _result;
	}

	/**
	 * Newer type-list endpoint that adds version and schoolId to the userId and stuId pair.
	 */
	public ResponseEntity<String> getNotifyTypeListNew(String userId,
			String stuid, String version, String schoolId) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("stuId", stuid);
		urlVariables.put("schoolId", schoolId);
		urlVariables.put("userId", userId);
		urlVariables.put("version", version);

		@SuppressWarnings("unchecked")
		final ResponseEntity<String> _result = restTemplate
				.exchange(
						rootUrl
								+ "/zkscapp/notify/getNotifyTypeListNew?userId={userId}&stuId={stuId}&version={version}&schoolId={schoolId}",
						HttpMethod.GET, requestEntity, String.class,
						urlVariables);
		return _result;
	}

	/**
	 * Decodes the student score list into Result. getExamDetail111 sends the identical request but
	 * returns the raw String.
	 */
	public ResponseEntity<Result> getExamDetail(String studentId,
			String schoolId, String examIds) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("studentId", studentId);
		urlVariables.put("schoolId", schoolId);
		// examIds fills a single placeholder, so whatever the string holds is sent as one query
		// value.
		urlVariables.put("examIds", examIds);

		@SuppressWarnings("unchecked")
		final ResponseEntity<Result> _result = restTemplate
				.exchange(
						rootUrl
								+ "/zkscapp/score/listStudentScore?studentId={studentId}&schoolId={schoolId}&examIds={examIds}",
						HttpMethod.GET, requestEntity, Result.class,
						urlVariables);
		return _result;
	}

	/**
	 * Takes no arguments, so it uses the exchange overload without URI variables and relies only
	 * on the session and user headers.
	 */
	public ResponseEntity<GetAmountBean> getAmount() {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		@SuppressWarnings("unchecked")
		final ResponseEntity<GetAmountBean> _result = restTemplate
				.exchange(rootUrl + "/zhjxgate/schoolpay/family/getAmount",
						HttpMethod.GET, requestEntity, GetAmountBean.class);
		return _result;
	}

	/**
	 * Same shape as getAmount against getIsShow, with the reply decoded into IsShowBean.
	 */
	public ResponseEntity<IsShowBean> getIsShow() {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

		@SuppressWarnings("unchecked")
		final ResponseEntity<IsShowBean> _result = restTemplate.exchange(
				rootUrl + "/zhjxgate/schoolpay/family/getIsShow",
				HttpMethod.GET, requestEntity, IsShowBean.class);
		return _result;
	}

	/**
	 * Same URL, parameters and four headers as getExamDetail; only the response type differs.
	 */
	public ResponseEntity<String> getExamDetail111(String studentId,
			String schoolId, String examIds) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("studentId", studentId);
		urlVariables.put("schoolId", schoolId);
		urlVariables.put("examIds", examIds);

		@SuppressWarnings("unchecked")
		final ResponseEntity<String> _result = restTemplate
				.exchange(
						rootUrl
								+ "/zkscapp/score/listStudentScore?studentId={studentId}&schoolId={schoolId}&examIds={examIds}",
						HttpMethod.GET, requestEntity, String.class,
						urlVariables);
		return _result;
	}

	/**
	 * Builds the menu query from userId, version and schoolStuId and decodes the reply into
	 * MenuList, sending only the session and user headers.
	 */
	public ResponseEntity<MenuList> getAppFunction(String userId,
			String version, String schoolStuId) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("schoolStuId", schoolStuId);
		urlVariables.put("userId", userId);
		urlVariables.put("version", version);

		@SuppressWarnings("unchecked")
		final ResponseEntity<MenuList> _result = restTemplate
				.exchange(
						rootUrl
								+ "/zkscapp/appfunction/family/getAppFunction?userId={userId}&version={version}&schoolStuId={schoolStuId}",
						HttpMethod.GET, requestEntity, MenuList.class,
						urlVariables);
		return _result;
	}

	/**
	 * Same parameters, headers and MenuList result as getAppFunction, sent to getMsgHint instead.
	 */
	public ResponseEntity<MenuList> getMsgHint(String userId, String version,
			String schoolStuId) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("schoolStuId", schoolStuId);
		urlVariables.put("userId", userId);
		urlVariables.put("version", version);

		@SuppressWarnings("unchecked")
		final ResponseEntity<MenuList> _result = restTemplate.exchange(rootUrl
				+ "/zkscapp/appfunction/family/getMsgHint?userId={userId}&version={version}&schoolStuId={schoolStuId}",
				HttpMethod.GET, requestEntity, MenuList.class, urlVariables);
		return _result;
	}

	/**
	 * Posts the caller's map as a form body; a key holding several values is written as one form
	 * field per value.
	 */
	public ResponseEntity<Result> updateNotifyFlag(LinkedMultiValueMap<String, String> data) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		// Body first, headers second. No Content-Type is set here, so the form converter picks the
		// URL-encoded type when it writes the map.
		HttpEntity<?> requestEntity = new HttpEntity<Object>(data,
				requestHeaders);
		@SuppressWarnings("unchecked")
		final ResponseEntity<Result> _result = restTemplate.exchange(rootUrl
				+ "/zkscapp/notify/updateNotifyFlag", HttpMethod.POST,
				requestEntity, Result.class);
		return _result;
	}

	/**
	 * Notification detail is fetched with POST, so the identifying values travel in the form body
	 * rather than the query string.
	 */
	public ResponseEntity<Result> getNotifyDetail(LinkedMultiValueMap<String, String> data) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		requestHeaders.set("app-version", availableHeaders.get("app-version"));
		requestHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(data,
				requestHeaders);
		@SuppressWarnings("unchecked")
		final ResponseEntity<Result> _result = restTemplate.exchange(rootUrl
				+ "/zkscapp/notify/detail", HttpMethod.POST, requestEntity,
				Result.class);
		return _result;
	}

	/**
	 * Saves the menu ordering with only the session and user headers and decodes the reply into
	 * SaveMenuBean.
	 */
	public ResponseEntity<SaveMenuBean> saveAppFunctionUserSort(
			LinkedMultiValueMap<String, String> data) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(data,
				requestHeaders);
		@SuppressWarnings("unchecked")
		final ResponseEntity<SaveMenuBean> _result = restTemplate.exchange(
				rootUrl + "/zkscapp/appfunction/family/saveAppFunctionUserSort",
				HttpMethod.POST, requestEntity, SaveMenuBean.class);
		return _result;
	}

	/**
	 * Posts the form to initVisit and returns the unparsed String reply.
	 */
	public ResponseEntity<String> initVisit(LinkedMultiValueMap<String, String> data) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("session", availableHeaders.get("session"));
		requestHeaders.set("user", availableHeaders.get("user"));
		HttpEntity<?> requestEntity = new HttpEntity<Object>(data,
				requestHeaders);
		@SuppressWarnings("unchecked")
		final ResponseEntity<String> _result = restTemplate.exchange(rootUrl
				+ "/zkscapp/msginitialize/initVisit", HttpMethod.POST,
				requestEntity, String.class);
		return _result;
	}
}
