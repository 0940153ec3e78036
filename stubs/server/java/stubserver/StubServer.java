// Stand-in for the school's servers: HTTP on loopback, answering from the seed data in stubs/server/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final Endpoints[] AREAS = {
            new NoticeEndpoints(),
            new ClassRingEndpoints(),
            new RecordEndpoints(),
            new PracticeEndpoints(),
            new GraduationEndpoints(),
            new ScoreEndpoints(),
            new WebEndpoints(),
            new LeaveEndpoints(),
            new TrackEndpoints(),
            new ScheduleEndpoints(),
            new AppEndpoints(),
            new LoginEndpoints(),
            new HabitEndpoints(),
            new EvaluateEndpoints(),
            new VoteEndpoints(),
            new LetterEndpoints(),
            new UploadEndpoints(),
            new HomeworkEndpoints(),
            new ImEndpoints(),
            new FamilyEndpoints(),
            new MenuEndpoints(),
            new SchoolPayEndpoints(),
            new DownloadEndpoints(),
            new HomeEndpoints(),
            new NewsEndpoints(),
            new ExamReportEndpoints(),
            new PhoneBillEndpoints(),
            new RegisterEndpoints(),
    };

    public interface Handler {
        /** The reply: a byte[] (with the handler's Content-Type) or String is sent as it is, anything else as JSON (Gson); null = empty body. */
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder();
            int at = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(at, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                at = m.end();
            }
            pattern = Pattern.compile(re.append(Pattern.quote(path.substring(at))).toString());
        }
    }

    public final Gson gson = new Gson();
    /** The IM socket (LoginResult.socket), checking the sessions sign-in issued. */
    public final ImServer im = new ImServer((user, session) -> account(user, session) != null);
    private final JsonObject data;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private volatile int imPort;

    private StubServer(JsonObject data, HttpServer http) {
        this.data = data;
        this.http = http;
    }

    /** Seed file: system property stubserver.data, else stubs/server/data.json under the working directory. */
    public static StubServer start(int port) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")))) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        StubServer s = new StubServer(data, HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        s.imPort(s.im.start(0));
        for (Endpoints area : AREAS) area.register(s);
        s.http.createContext("/", s::dispatch);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        im.stop();
    }

    /** The live state: the seed data as changed by the requests so far. */
    public JsonObject data() {
        return data;
    }

    public int imPort() {
        return imPort;
    }

    public void imPort(int port) {
        imPort = port;
    }

    /** A route added later is tried first, so it stands in for an earlier one on the same path. */
    public void get(String path, Handler h) {
        routes.add(0, new Route("GET", path, h));
    }

    public void post(String path, Handler h) {
        routes.add(0, new Route("POST", path, h));
    }

    /** Opens a session for a parent account; the token goes in the "session" header with "user" = its userid. */
    public String newSession(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(account, "userid"));
        return token;
    }

    /** Ends a session (sign-out): its token no longer names anyone. */
    public void endSession(String token) {
        if (token != null) sessions.remove(token);
    }

    /** The parent account whose session this is, or null. */
    public JsonObject account(String user, String session) {
        return user != null && session != null && user.equals(sessions.get(session)) ? find("parents", "userid", user) : null;
    }

    public JsonArray list(String table) {
        JsonArray a = data.getAsJsonArray(table);
        if (a == null) data.add(table, a = new JsonArray());
        return a;
    }

    /** First record of the table whose field, as a string, equals value; or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : list(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A path on this server ("/x") made absolute; other values as they are. */
    public String abs(String path) {
        return path != null && path.startsWith("/") ? url() + path : path;
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Error body the app's callers treat as a failure: status 0 (not 1/-1/2), result -1 (not 0/1), reason. */
    public static JsonObject error(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("result", -1);
        o.addProperty("reason", reason);
        return o;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Route route = null;
            Matcher m = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher rm = r.pattern.matcher(ex.getRequestURI().getPath());
                if (!rm.matches()) continue;
                pathKnown = true;
                if (r.method.equals(ex.getRequestMethod())) {
                    route = r;
                    m = rm;
                    break;
                }
            }
            if (route == null) throw new Req.Halt(pathKnown ? 405 : 404, error("no such endpoint"));
            Req req = new Req(this, ex);
            for (int i = 0; i < route.names.size(); i++) req.pathVars.put(route.names.get(i), m.group(i + 1));
            body = route.handler.handle(req);
        } catch (Req.Halt h) {
            status = h.status;
            body = h.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error(String.valueOf(e));
        }
        byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        if (!(body instanceof byte[])) ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in school server at " + s.url());
    }
}
