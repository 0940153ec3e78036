/*
 * Describes one HTTP request through its URL, method, tag and Connector, and is built through the
 * nested Builder. The Builder defaults the method to GET and the connector to Connector.DEFAULT.
 * It appends its parameters to the URL as query parameters and passes the result to the
 * constructor, which rejects an empty URL or method. The URL is escaped on first use, and both the
 * escaped string and its parsed URL are cached in fields. The static check helpers validate
 * arguments by throwing.
 */
package com.tordavex.sdk.server.request;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private static String TAG = "Tinker.ClientUrl";

    private String method;
    private String tag;
    private String rawUrl;
    private URL parsedUrl;
    private String encodedUrl;
    private Connector connector;

    /**
     * Characters that Uri.encode leaves as they are. Because '%', '?', '&' and '=' are kept, an
     * already-escaped URL with a query keeps its structure and its existing escapes.
     */
    private static final String URL_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%";

    public final String getUrlString() {
        return encodeUrl();
    }

    public final Map<String, String> getParams() {
        // Parameters are read from the connector, not from the Builder's params, which build has
        // already folded into the URL.
        return connector.params;
    }

    public final String getMethod() {
        return method;
    }

    public final String getTag() {
        return tag;
    }

    private URL toUrl() throws MalformedURLException {
        if (parsedUrl == null) {
            parsedUrl = new URL(encodeUrl());
        }
        return parsedUrl;
    }

    /**
     * Escapes rawUrl on the first call and caches it, so later calls reuse the result; for
     * example, a space becomes %20.
     */
    private String encodeUrl() {
        if (TextUtils.isEmpty(encodedUrl)) {
            encodedUrl = Uri.encode(rawUrl, URL_SAFE_CHARS);
        }
        return encodedUrl;
    }

    /**
     * Parses the escaped URL once and caches it. A MalformedURLException leaves parsedUrl null, so
     * the next call parses again.
     */
    public final URL getUrl() throws MalformedURLException {
        if (parsedUrl == null) {
            parsedUrl = new URL(encodeUrl());
        }
        return parsedUrl;
    }


    private HttpRequest() {
    }

    /**
     * An empty url or method throws IllegalArgumentException; connector and tag may be null.
     */
    public HttpRequest(String url, Connector connector, String tag, String method) {
        this.rawUrl = checkNotEmpty(url);
        this.method = checkNotEmpty(method);
        this.connector = connector;
        this.tag = tag;
    }

    /**
     * Builds a request URL and appends the query parameters.
     */
    public static final class Builder {
        private HashMap<String, String> params;
        private String url;
        private String method;
        private String tag;
        private Connector connector;

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        /**
         * Creates the map on first use. A repeated key replaces the earlier value, and
         * String.valueOf turns a null value into "null".
         */
        private Builder addParam(String key, Object value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, String.valueOf(value));
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * @param method GET or POST
         */
        public final Builder setMethod(String method) {
            // 65535 marks an unsupported method. The hash switch only narrows the choice and
            // equals confirms it, so c becomes 0 or 1 only for exactly GET or POST. For example,
            // "get" keeps 65535 and throws. A null method throws NullPointerException from
            // hashCode.
            char c = 65535;
            switch (method.hashCode()) {
                case 70454:
                    if (method.equals("GET")) {
                        c = 0;
                    }
                    break;
                case 2461856:
                    if (method.equals("POST")) {
                        c = 1;
                    }
                    break;
                default:
                    break;
            }

            switch (c) {
                case 0:
                case 1:
                    break;
                default:
                    throw new RuntimeException("Didn't Supported Method, Please pass the correct method");
            }
            this.method = method;
            return this;
        }

        private Builder setConnector(Connector connector) {
            this.connector = connector;
            return this;
        }

        /**
         * Applies the same defaults and query parameters as build and writes the result back to
         * url, without creating a request.
         */
        private void applyParams() {
            Uri.Builder builder = Uri.parse(url)
                    .buildUpon();
            if (TextUtils.isEmpty(method)) {
                method = "GET";
            }
            if (connector == null) {
                connector = Connector.DEFAULT;
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = builder.build().toString();
        }

        public final HttpRequest build() {
            Uri.Builder builder = Uri.parse(url)
                    .buildUpon();
            // Defaults are filled in only at build time, so setter order does not matter.
            if (TextUtils.isEmpty(method)) {
                method = "GET";
            }
            if (connector == null) {
                connector = Connector.DEFAULT;
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = builder.build().toString();
            return new HttpRequest(url, connector, tag, method);
        }
    }

    private static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns its argument, so the check can be used inline in an assignment.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return reference;
    }

    public static <T> T checkNotNullWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both throw here.
     */
    public static String checkNotEmpty(final String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return string;
    }

    /**
     * A null collection throws NullPointerException from isEmpty rather than
     * IllegalArgumentException.
     */
    private static <T extends Collection<Y>, Y> T checkNotEmptyCollection(T collection) {
        if (collection.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        return collection;
    }


}
