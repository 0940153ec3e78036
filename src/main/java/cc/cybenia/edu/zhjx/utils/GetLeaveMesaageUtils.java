/*
 * Sends a JSON POST to a path under HttpConstant.LOGIN_SERVER with user and session headers, then
 * parses the reply into a GetOfflineBean. getJsonParent starts a worker thread and joins it at
 * once, so the caller blocks until the request ends. The method is synchronized because the worker
 * writes the shared result field, which is reset to null first. Every failure leaves result null,
 * so callers get null for any error. initHttpClient builds an HTTP/1.1 UTF-8 client that handles
 * http on port 80 and https on 443.
 */
package cc.cybenia.edu.zhjx.utils;

import cc.cybenia.edu.zhjx.bean.GetOfflineBean;
import cc.cybenia.edu.zhjx.common.HttpConstant;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class GetLeaveMesaageUtils {
    /**
     * Volatile, together with the double check below, lets threads see a fully built instance.
     */
    private static volatile GetLeaveMesaageUtils instance;
    private GetLeaveMesaageUtils() {
    }

    public static GetLeaveMesaageUtils getLeaveMesaageUtils() {
        if(instance == null){
            synchronized (GetLeaveMesaageUtils.class){
                if(instance==null){
                    instance=new GetLeaveMesaageUtils();
                }
            }
        }
        return instance;
    }
    /**
     * This field is shared between the caller and the worker thread; the join makes the worker's
     * write visible to the caller.
     */
    private GetOfflineBean result=null;
    public synchronized GetOfflineBean getJsonParent(final String json,final String url,final String userid, final String seesion){
        // The reset keeps an earlier call's bean from being returned when this call fails.
        result = null;
        try {
            // The request runs on a separate thread, but join makes the call synchronous: the
            // caller waits for the whole request.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    URI uri = null;
                    try {
                        uri = new URI(HttpConstant.LOGIN_SERVER + url);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    BasicHttpParams timeoutparams = new BasicHttpParams();
                    // Both values are in milliseconds: 100000 ms is 100 seconds to connect and 100
                    // seconds of socket inactivity per read.
                    int REQUEST_CONNECT_TIMEOUT = 100000;
                    int REQUEST_DATA_TIMEOUT = 100000;
                    HttpConnectionParams.setConnectionTimeout(timeoutparams,
                            REQUEST_CONNECT_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(timeoutparams,
                            REQUEST_DATA_TIMEOUT);
                    HttpClient client = initHttpClient(timeoutparams);
                    HttpPost post = new HttpPost(uri);
                    post.setHeader("user", userid);
                    post.setHeader("session", seesion);
                    StringEntity messageentity = null;
                    try {
                        // The JSON body is encoded as UTF-8.
                        messageentity = new StringEntity(json, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    post.setEntity(messageentity);
                    HttpResponse resp = null;
                    try {
                        // If execution fails, resp stays null; the next block then throws, that
                        // exception is caught, and result stays null.
                        resp = client.execute(post);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        String postresult = EntityUtils.toString(resp.getEntity());
                        Gson gson = new Gson();
                        // result is set only when reading and parsing both succeed.
                        result = gson.fromJson(postresult, GetOfflineBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
            // If the wait is interrupted, the exception is swallowed and whatever result holds at
            // that moment is returned.
            t.join();
        }catch (Exception e){

        }
        return result;
    }

    /**
     * A new client with its own connection manager is built for each request made by
     * getJsonParent.
     */
    public HttpClient initHttpClient(HttpParams params) {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // The default SSL factory is used with the browser-compatible hostname verifier.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // The thread-safe manager lets one client serve several threads.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If setting up the scheme registry throws, a plain default client with the same
            // parameters is used instead.
            return new DefaultHttpClient(params);
        }
    }

}
