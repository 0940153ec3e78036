/*
 * Implements VoteService as a Spring RestTemplate client for the family activity endpoints. Values
 * passed to setHeader are kept in a map, and each request method copies only the "session" and
 * "user" entries into its outgoing HTTP headers, so those two keys must be set before any request.
 * The list and detail calls send GET requests whose query values come from a map of URI template
 * variables, while familyAdd POSTs a form body. Every URL is rootUrl plus a fixed path, and
 * rootUrl starts empty with nothing in this class changing it.
 */
package cc.cybenia.edu.zhjx.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zhjx.bean.VoteDetail;
import cc.cybenia.edu.zhjx.bean.VoteList;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 投票模块
 */
public final class VoteService_ implements VoteService {

    /**
     * Header values keyed by name; only the "session" and "user" keys are ever read when building
     * requests, so other keys are stored but not sent.
     */
    private HashMap<String, String>  availableHeaders = new HashMap<String, String>() ;
    private String rootUrl="";
    private RestTemplate restTemplate=new RestTemplate();

    public VoteService_(Context context) {
        // Replacing the default converter list leaves only form encoding and
        // DefaultHttpMessageConverter, so these two converters alone write request bodies and read
        // the VoteList and VoteDetail responses.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public String getHeader(String key) {
        // Returns null for a key that was never set.
        return availableHeaders.get(key);
    }

    @Override
    public void setHeader(String key, String value) {
        availableHeaders.put(key, value) ;
    }

    @Override
    public ResponseEntity<VoteList> familyActivityList(int lastId, String studentId, String classId, String schoolId, String userId) {
        //请求头部
        HttpHeaders headers = new HttpHeaders();
            // The value is taken straight from the map, so an unset key yields null here.
            headers.set("session",availableHeaders.get("session"));
            headers.set("user",availableHeaders.get("user"));
        HttpEntity<?> entity = new HttpEntity<Object>(headers);




        // RestTemplate fills each {name} placeholder in the URL below from this map by key and
        // URL-encodes the value; for example, lastId 20 gives lastId=20 in the query.
        HashMap<String, Object> urlVariables= new HashMap<>() ;
        urlVariables.put("studentId",studentId);
        urlVariables.put("classId",classId);
        urlVariables.put("schoolId",schoolId);
        urlVariables.put("lastId",lastId);
        urlVariables.put("userId",userId);
        StringBuilder url=new StringBuilder();
        url=	url.append(rootUrl)
              .append("/zkscapp/activity/familyActivityList?lastId={lastId}&studentId={studentId}&classId={classId}&schoolId={schoolId}&userId={userId}");

        // Blocks the calling thread until the server answers; with RestTemplate's default error
        // handling a 4xx or 5xx status or an I/O failure is thrown as an exception rather than
        // returned.
        return	restTemplate.exchange(url.toString(),HttpMethod.GET, entity, VoteList.class,urlVariables);
    }

    @Override
    public ResponseEntity<VoteDetail> familyActivityDetails(int id, String studentId, String classId, String schoolId, String userId) {
        //请求头部
        HttpHeaders headers = new HttpHeaders();
        headers.set("session",availableHeaders.get("session"));
        headers.set("user",availableHeaders.get("user"));
        HttpEntity<?> entity = new HttpEntity<Object>(headers);

        // Same template scheme as the list call, with id in place of lastId.
        HashMap<String, Object> urlVariables= new HashMap<String, Object>() ;
        urlVariables.put("studentId",studentId);
        urlVariables.put("classId",classId);
        urlVariables.put("schoolId",schoolId);
        urlVariables.put("id",id);
        urlVariables.put("userId",userId);

        StringBuilder url=new StringBuilder();
        url=url.append(rootUrl)
                .append("/zkscapp/activity/familyActivityDetails?id={id}&studentId={studentId}&classId={classId}&schoolId={schoolId}&userId={userId}");

        return	restTemplate.exchange(url.toString(),HttpMethod.GET, entity, VoteDetail.class,urlVariables);
    }

    @Override
    public ResponseEntity<VoteDetail> familyAdd(MultiValueMap<String, String> form) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session",availableHeaders.get("session"));
        headers.set("user",availableHeaders.get("user"));
        // The form map becomes the request body, written by the registered
        // FormHttpMessageConverter.
        HttpEntity<?> entity = new HttpEntity<Object>(form, headers);

        StringBuilder url=new StringBuilder();
        url=url.append(rootUrl)
                .append("/zkscapp/activity/familyAdd");
        // No URI variables are passed because this path has no placeholders.
        return	restTemplate.exchange(url.toString(),HttpMethod.POST, entity, VoteDetail.class);
    }


}
