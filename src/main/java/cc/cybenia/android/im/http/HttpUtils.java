/*
 * Performs a blocking HTTP GET that sends the user and session values as request headers and
 * returns the whole response body as a byte array.
 */
package cc.cybenia.android.im.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** GET url with the user/session headers; returns the body, throws on a non-2xx answer. */
    public static byte[] HttpLogin(String url, String user, String session) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each time out after 10 seconds, so the call cannot wait forever on
            // a silent server.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("user", user);
            conn.setRequestProperty("session", session);
            // getResponseCode sends the request; any code outside 200–299, such as 404, becomes an
            // IOException carrying the code and the url.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                // The body is copied in 8 KB chunks until end of stream.
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            // disconnect runs on success and on every exception path, so the connection is
            // released either way.
            conn.disconnect();
        }
    }

}
