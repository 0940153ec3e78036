/*
 * Implements UserService with a Spring RestTemplate. Headers stored through setHeader are kept in
 * a map. Each call copies only the session and user entries onto a GET request built from
 * IMApplication.APP_URL, and fills the query from a URL-variable map.
 */
package cc.cybenia.android.im.service;

import android.content.Context;

import cc.cybenia.android.im.IMApplication;
import cc.cybenia.android.im.http.Users;
import cc.cybenia.android.util.DefaultHttpMessageConverter;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UserService_ implements UserService{
	/**
	 * Values here persist across calls; a key that was never set is read as null.
	 */
	private HashMap<String, String> availableHeaders = new HashMap();
	private RestTemplate restTemplate = new RestTemplate();
	private String rootUrl = "";

	public UserService_(Context context) {
		// The default converters are dropped, so only form encoding and the app's
		// DefaultHttpMessageConverter read and write bodies.
		this.restTemplate.getMessageConverters().clear();
		this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
		this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
	}

	public String getHeader(String headerName) {
		return this.availableHeaders.get(headerName);
	}

	public void setHeader(String headerName, String headerValue) {
		this.availableHeaders.put(headerName, headerValue);
	}

	public ResponseEntity<Map> list(int configType) {
		HttpHeaders headers = new HttpHeaders();
		// Requests carry only the session and user headers; any other stored headers are ignored.
		headers.set("session", this.availableHeaders.get("session"));
		headers.set("user", this.availableHeaders.get("user"));
		HttpEntity requestEntity = new HttpEntity(headers);
		HashMap urlVariables = new HashMap();
		// Example: configType 3 expands the template to .../info/listconfigs.htm?configType=3.
		urlVariables.put("type", configType);
		// {type} is filled from the map; the root is the school's server, known once signed in.
		return this.restTemplate.exchange(IMApplication.APP_URL.concat("/info/listconfigs.htm?configType={type}"),
				HttpMethod.GET, requestEntity, Map.class, urlVariables);
	}

	public ResponseEntity<Users> getNewUserInfo(String deviceNum) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("session", this.availableHeaders.get("session"));
		headers.set("user", this.availableHeaders.get("user"));
		HttpEntity requestEntity = new HttpEntity(headers);
		HashMap urlVariables = new HashMap();
		// RestTemplate's variable expansion URL-encodes the device number into the query.
		urlVariables.put("deviceNum", deviceNum);
		return this.restTemplate.exchange(IMApplication.APP_URL.concat("/info/friendsupdate.htm?deviceNum={deviceNum}"),
				HttpMethod.GET, requestEntity, Users.class, urlVariables);
	}
}
