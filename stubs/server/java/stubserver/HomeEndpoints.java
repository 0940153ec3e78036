// Stand-in for the school's servers: the home and notices tabs and sign-out (visits, module dots, forced prompts, school-pay panel, notice types), from notifyTypes, notifys, classPerformances, cultivations, readRecords and facePays.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.str;

public final class HomeEndpoints implements Endpoints {
    /** The forced-prompt kinds: functionKey, table, functionName. */
    private static final String[][] PROMPTS = {{"classPerformance", "classPerformances", "班级表现"}, {"cultivation", "cultivations", "家校共育"}};

    @Override
    public void register(StubServer s) {
        s.post("/zkscapp/msginitialize/initVisit", r -> {
            user(r).addProperty("lastVisit", LocalDateTime.now().format(LeaveEndpoints.TIME));
            return FamilyEndpoints.status(1, null);
        });
        // schoolStuId: "schoolId:studentId,..."; a module has a dot while its notices to those children are unread.
        s.get("/zkscapp/appfunction/family/getMsgHint", r -> {
            user(r);
            List<String> kids = new ArrayList<>();
            for (String p : r.param("schoolStuId", "").split(",")) {
                if (!p.isEmpty()) kids.add(str(LeaveEndpoints.child(r, null, p.substring(p.indexOf(':') + 1)), "id"));
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.list("appFunctions")) {
                String key = str(e.getAsJsonObject(), "functionKey");
                JsonObject m = new JsonObject();
                m.addProperty("key", key);
                m.addProperty("isMsgHint", unread(s, kids, key) > 0 ? 1 : 0);
                data.add(m);
            }
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", data);
            return res;
        });
        // One row per notice type the children have: its name and icon, the newest notice, the unread count; newest first.
        s.get("/zkscapp/notify/getNotifyTypeListNew", r -> {
            user(r);
            List<String> kids = new ArrayList<>();
            for (String id : r.param("stuId", "").split(",")) if (!id.isEmpty()) kids.add(str(LeaveEndpoints.child(r, null, id), "id"));
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonElement e : s.list("notifys")) {
                JsonObject n = e.getAsJsonObject(), type = s.find("notifyTypes", "action", str(n, "action"));
                if (!kids.contains(str(n, "stuId")) || type == null) continue;
                JsonObject row = rows.computeIfAbsent(str(n, "action"), a -> new JsonObject());
                if (!row.has("time") || str(n, "time").compareTo(str(row, "time")) > 0) {
                    for (String f : new String[]{"content", "time"}) row.add(f, n.get(f));
                }
                row.add("action", type.get("action"));
                row.add("title", type.get("title"));
                row.addProperty("pic", s.abs(str(type, "pic")));
                row.addProperty("unRead", unread(s, kids, str(n, "action")));
            }
            List<JsonObject> sorted = new ArrayList<>(rows.values());
            sorted.sort(Comparator.comparing((JsonObject o) -> str(o, "time")).reversed());
            JsonArray notifys = new JsonArray();
            sorted.forEach(notifys::add);
            JsonObject res = new JsonObject();
            res.addProperty("result", 1);
            res.addProperty("upgradeHint", "请升级到最新版本后使用该功能");
            res.add("notifys", notifys);
            return res;
        });
        // The bound children's class performances and home tasks they have not read yet; status 0 = locked (or signed out).
        s.post("/zkscapp/familyapp/family/forcePromptRecord/list", r -> {
            JsonObject a = r.account(), res = FamilyEndpoints.status(1, null);
            if (a.has("locked") && a.get("locked").getAsBoolean()) return FamilyEndpoints.status(0, "账号已被锁定，请联系学校管理员");
            JsonArray data = new JsonArray();
            for (JsonElement c : a.getAsJsonArray("children")) {
                JsonObject st = s.find("students", "id", str(c.getAsJsonObject(), "studentId"));
                for (String[] kind : PROMPTS) {
                    for (JsonElement e : s.list(kind[1])) {
                        JsonObject item = e.getAsJsonObject();
                        if (!mine(item, st) || read(s, kind[0], str(item, "id"), str(st, "id"))) continue;
                        JsonObject p = new JsonObject();
                        p.addProperty("studentId", st.get("id").getAsInt());
                        p.addProperty("functionKey", kind[0]);
                        p.add("businessId", item.get("id"));
                        p.addProperty("functionName", kind[2]);
                        p.add("createTime", item.get("releaseTime"));
                        p.add("forcePromptContent", item.get("content"));
                        p.addProperty("functionIcon", "");
                        data.add(p);
                    }
                }
            }
            res.add("data", data);
            return res;
        });
        // isShow 0 (the school-pay panel shows) when the family's children pay by face at school.
        s.get("/zhjxgate/schoolpay/family/getIsShow", r -> {
            List<String> kids = new ArrayList<>();
            for (JsonElement c : r.account().getAsJsonArray("children")) kids.add(str(c.getAsJsonObject(), "studentId"));
            int show = 1;
            for (JsonElement e : s.list("facePays")) if (kids.contains(str(e.getAsJsonObject(), "studentId"))) show = 0;
            JsonObject res = FamilyEndpoints.status(1, null), d = new JsonObject();
            d.addProperty("isShow", show);
            res.add("data", d);
            return res;
        });
        // Sign-out: the session ends (the push stand-in hands out no device tokens to forget).
        s.post("/zhjxgate/umpush/push/delDeviceToken", r -> {
            user(r);
            s.endSession(r.header("session"));
            return FamilyEndpoints.status(1, null);
        });
    }

    /** The signed-in parent, whom the userId parameter must name. */
    private static JsonObject user(Req r) {
        JsonObject a = r.account();
        if (!str(a, "userid").equals(r.param("userId"))) throw new Req.Halt(200, StubServer.error("用户不匹配"));
        return a;
    }

    private static int unread(StubServer s, List<String> kids, String action) {
        int n = 0;
        for (JsonElement e : s.list("notifys")) {
            JsonObject o = e.getAsJsonObject();
            if (kids.contains(str(o, "stuId")) && action.equals(str(o, "action")) && o.get("flag").getAsInt() == 1) n++;
        }
        return n;
    }

    /** An item set to the student, or to the student's class. */
    private static boolean mine(JsonObject item, JsonObject st) {
        return str(item, "schoolId").equals(str(st, "schoolId")) && (item.has("studentId")
                ? str(item, "studentId").equals(str(st, "id")) : str(item, "clazzId").equals(str(st, "clazzId")));
    }

    private static boolean read(StubServer s, String key, String id, String studentId) {
        for (JsonElement e : s.list("readRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (key.equals(str(o, "functionKey")) && id.equals(str(o, "businessId")) && studentId.equals(str(o, "studentId"))) return true;
        }
        return false;
    }
}
