// Stand-in for the school's servers: one request as the handlers see it (parameters, headers, session).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public final class Req {
    /** Ends a handler with this HTTP status and body. */
    public static final class Halt extends RuntimeException {
        final int status;
        final Object body;

        public Halt(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** A multipart file part. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final StubServer server;
    public final HttpExchange exchange;
    final Map<String, String> pathVars = new HashMap<>();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<Part>> files = new LinkedHashMap<>();

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.exchange = ex;
        parseUrlencoded(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) parseMultipart(new String(body, ISO_8859_1), "--" + b.group(1));
        else if (type.startsWith("application/x-www-form-urlencoded")) parseUrlencoded(new String(body, StandardCharsets.UTF_8));
    }

    /** Query, form or multipart field; first value or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null ? null : v.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public List<String> params(String name) {
        return params.getOrDefault(name, Collections.emptyList());
    }

    public List<Part> files(String name) {
        return files.getOrDefault(name, Collections.emptyList());
    }

    /** The value of {name} in the route's path. */
    public String pathVar(String name) {
        return pathVars.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The parent account of the "user"/"session" headers; else ends with StubServer.error. */
    public JsonObject account() {
        return account(StubServer.error("登录已失效，请重新登录"));
    }

    /** The parent account of the "user"/"session" headers; else ends with the given refusal. */
    public JsonObject account(JsonObject refusal) {
        JsonObject a = server.account(header("user"), header("session"));
        if (a == null) throw new Halt(200, refusal);
        return a;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlencoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String body, String delimiter) {
        for (String chunk : body.split(Pattern.quote(delimiter))) {
            int h = chunk.indexOf("\r\n\r\n");
            if (chunk.startsWith("--") || h < 0) continue;
            String head = chunk.substring(0, h);
            byte[] bytes = chunk.substring(h + 4, Math.max(h + 4, chunk.length() - 2)).getBytes(ISO_8859_1);
            String name = attr(head, "(?i)[; ]name=\"([^\"]*)\"");
            String filename = attr(head, "(?i)filename=\"([^\"]*)\"");
            if (filename == null) add(name, new String(bytes, StandardCharsets.UTF_8));
            else files.computeIfAbsent(name, k -> new ArrayList<>())
                    .add(new Part(new String(filename.getBytes(ISO_8859_1), StandardCharsets.UTF_8), attr(head, "(?i)content-type:\\s*([^\\r\\n]+)"), bytes));
        }
    }

    private static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
