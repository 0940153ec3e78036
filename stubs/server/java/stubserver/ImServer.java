// Stand-in for the school's IM server: the socket protocol of cc.cybenia.im.client, on loopback.
package stubserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Frames both ways: "01" + six-digit length (2 + body bytes) + two-char action + UTF-8 JSON body;
 * the client's heartbeat is a bare "00". Only "00" and "01" are answered before a good auth.
 */
public final class ImServer {
    /** Whether a session the HTTP side issued belongs to that user. */
    public interface SessionCheck {
        boolean check(String userId, String session);
    }

    /** A frame an authenticated client sent: its action and JSON body (empty for a bare frame). */
    public static final class Frame {
        public final String action;
        public final Map<String, Object> body;

        Frame(String action, Map<String, Object> body) {
            this.action = action;
            this.body = body;
        }

        public String toString() {
            return action + body;
        }
    }

    private static final int PAGE = 20;
    private final ObjectMapper om = new ObjectMapper();
    private final SessionCheck check;
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Frame>> received = new ConcurrentHashMap<>();
    /** Per user: messages not yet acknowledged by "05", oldest first. */
    private final Map<String, List<Map<String, Object>>> inbox = new HashMap<>();
    /** id -> {name, portrait}. */
    private final Map<String, String[]> users = new HashMap<>(), groups = new HashMap<>();
    /** owner -> id -> change stamp, for "22" types 0 (friends), 1 (groups of a user), 2 (members of a group). */
    private final Map<String, Map<String, Long>> friends = new HashMap<>(), groupsOf = new HashMap<>(),
            members = new HashMap<>();
    private long clock, lv;
    private ServerSocket ss;

    public ImServer(SessionCheck check) {
        this.check = check;
    }

    /** Listens on loopback (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Conn c = new Conn(ss.accept());
                    conns.add(c);
                    c.start();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }, "im-accept");
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    public void stop() {
        try {
            ss.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    /** Name and portrait answered to "20" and sent in friend/member sync. */
    public synchronized void user(String id, String name, String portrait) {
        users.put(id, new String[]{name, portrait});
    }

    /** Name and portrait answered to "21"; the members get the group in their "22" sync and its "gmsg"s. */
    public synchronized void group(String id, String name, String portrait, String... memberIds) {
        groups.put(id, new String[]{name, portrait});
        long t = tick();
        for (String m : memberIds) {
            members.computeIfAbsent(id, k -> new HashMap<>()).put(m, t);
            groupsOf.computeIfAbsent(m, k -> new HashMap<>()).put(id, t);
        }
    }

    /** Adds friendId to userId's friend list. */
    public synchronized void friend(String userId, String friendId) {
        friends.computeIfAbsent(userId, k -> new HashMap<>()).put(friendId, tick());
    }

    /**
     * Stores a message for its recipients (the user "to" for method "msg", the other members of
     * group "to" for "gmsg") and tells those online with a bare "03". Returns the "02" status: 1
     * stored, 2 sender not in the group. A null msgid gets one.
     */
    public int message(String msgid, String from, String method, String to, int type, String text) {
        List<String> to2 = new ArrayList<>();
        synchronized (this) {
            if ("gmsg".equals(method)) {
                Map<String, Long> m = members.get(to);
                if (m == null || !m.containsKey(from)) return 2;
                for (String u : m.keySet()) if (!u.equals(from)) to2.add(u);
            } else {
                to2.add(to);
            }
            long now = System.currentTimeMillis();
            String id = msgid != null ? msgid : "s" + (lv + 1);
            for (String u : to2) {
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("msgid", id);
                msg.put("method", method);
                msg.put("fr", from);
                msg.put("to", to);
                msg.put("t", type);
                msg.put("v", text);
                msg.put("time", now);
                msg.put("lv", ++lv);
                msg.put("read", 0);
                inbox.computeIfAbsent(u, k -> new ArrayList<>()).add(msg);
            }
        }
        for (String u : to2) sendTo(u, "03", null);
        return 1;
    }

    /** Sends a "19" notice ({"msg": ticker, "json": notifyJson}) to the user's authenticated connections. */
    public boolean push(String userId, String tickerMsg, String notifyJson) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("msg", tickerMsg);
        b.put("json", notifyJson);
        return sendTo(userId, "19", b);
    }

    public boolean isAuthed(String userId) {
        for (Conn c : conns) if (userId.equals(c.user)) return true;
        return false;
    }

    /** Frames the user sent after authenticating, the "01" first. */
    public List<Frame> received(String userId) {
        List<Frame> l = received.get(userId);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    private boolean sendTo(String userId, String action, Object body) {
        boolean sent = false;
        for (Conn c : conns) {
            if (userId.equals(c.user)) {
                try {
                    c.send(action, body);
                    sent = true;
                } catch (IOException e) {
                    c.close();
                }
            }
        }
        return sent;
    }

    /** Monotonic change stamp in milliseconds, as the client keeps it for "lastSyn". */
    private long tick() {
        return clock = Math.max(System.currentTimeMillis(), clock + 1);
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private synchronized Map<String, Object> info(Map<String, String[]> from, String key) {
        String[] i = from.getOrDefault(key, new String[2]);
        return map("key", key, "name", i[0], "portrait", i[1]);
    }

    private synchronized Map<String, Object> syn(String user, Map<String, Object> req) {
        int type = (int) num(req.get("type"));
        String groupId = str(req.get("groupId"));
        long last = num(req.get("lastSyn"));
        Map<String, Long> src = type == 0 ? friends.get(user) : type == 1 ? groupsOf.get(user)
                : type == 2 ? members.get(groupId) : null;
        List<Map.Entry<String, Long>> changed = new ArrayList<>();
        if (src != null) for (Map.Entry<String, Long> e : src.entrySet()) if (e.getValue() > last) changed.add(e);
        changed.sort(Map.Entry.comparingByValue());
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, Long> e : changed.subList(0, Math.min(PAGE, changed.size()))) {
            String[] i = (type == 1 ? groups : users).getOrDefault(e.getKey(), new String[2]);
            data.add(map("id", e.getKey(), "name", i[0], "pic", i[1], "relation", 1));
            last = e.getValue();
        }
        // "type" first: the client picks the reply class from the character after the first "type":
        return map("type", type, "groupId", groupId, "lastSyn", last, "data", data);
    }

    private synchronized Map<String, Object> syncMessages(String user, int num) {
        List<Map<String, Object>> l = inbox.getOrDefault(user, new ArrayList<>());
        return map("msgs", new ArrayList<>(l.subList(0, Math.min(num, l.size()))));
    }

    /** Drops the acknowledged messages: lvs maps method + to to the last lv the client got. */
    private synchronized void ack(String user, Object lvs) {
        List<Map<String, Object>> l = inbox.get(user);
        if (l == null || !(lvs instanceof Map)) return;
        for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext(); ) {
            Map<String, Object> m = it.next();
            Object max = ((Map<?, ?>) lvs).get("" + m.get("method") + m.get("to"));
            if (max != null && num(m.get("lv")) <= num(max)) it.remove();
        }
    }

    private final class Conn extends Thread {
        private final Socket socket;
        private final OutputStream out;
        volatile String user;

        Conn(Socket socket) throws IOException {
            super("im-conn");
            setDaemon(true);
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] two = new byte[2], six = new byte[6];
                while (true) {
                    in.readFully(two);
                    String p = new String(two, StandardCharsets.US_ASCII);
                    if ("00".equals(p)) {
                        send("00", null); // heartbeat: a framed bare "00" keeps the client's lastRead fresh
                        continue;
                    }
                    if (!"01".equals(p)) continue;
                    in.readFully(six);
                    byte[] f = new byte[Integer.parseInt(new String(six, StandardCharsets.US_ASCII))];
                    in.readFully(f);
                    String action = new String(f, 0, 2, StandardCharsets.US_ASCII);
                    Map<String, Object> body = f.length > 2
                            ? om.readValue(new String(f, 2, f.length - 2, StandardCharsets.UTF_8), Map.class)
                            : new HashMap<>();
                    handle(action, body);
                }
            } catch (Exception e) {
                // peer closed, stop(), or a broken frame
            } finally {
                close();
            }
        }

        private void handle(String action, Map<String, Object> b) throws IOException {
            if ("00".equals(action)) {
                send("00", map("s", socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort()));
                return;
            }
            if ("01".equals(action)) {
                String u = str(b.get("u")), s = str(b.get("s"));
                user = u != null && s != null && check.check(u, s) ? u : null;
                send("01", user != null ? map("s", 1, "sessionId", s) : map("s", 0));
            }
            String u = user;
            if (u == null) return;
            received.computeIfAbsent(u, k -> new CopyOnWriteArrayList<>()).add(new Frame(action, b));
            switch (action) {
                case "02":
                    int status = message(str(b.get("msgid")), u, str(b.get("method")), str(b.get("to")),
                            (int) num(b.get("t")), str(b.get("v")));
                    send("02", map("msgid", b.get("msgid"), "status", status, "time", System.currentTimeMillis()));
                    break;
                case "04":
                    send("04", syncMessages(u, b.containsKey("num") ? (int) num(b.get("num")) : 50));
                    break;
                case "05":
                    ack(u, b.get("lvs"));
                    send("05", null);
                    break;
                case "20":
                    send("20", info(users, str(b.get("user"))));
                    break;
                case "21":
                    send("21", info(groups, str(b.get("groupid"))));
                    break;
                case "22":
                    send("22", syn(u, b));
                    break;
                default:
            }
        }

        /** One write per frame: the client drops a header split across reads. */
        synchronized void send(String action, Object body) throws IOException {
            byte[] b = body == null ? new byte[0] : om.writeValueAsBytes(body);
            byte[] f = Arrays.copyOf(String.format(Locale.ROOT, "01%06d%s", b.length + 2, action).getBytes(StandardCharsets.US_ASCII),
                    10 + b.length);
            System.arraycopy(b, 0, f, 10, b.length);
            out.write(f);
            out.flush();
        }

        void close() {
            conns.remove(this);
            user = null;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
