// Stand-in for the school's servers: the news feed and its article pages (infos), school activities (schoolActivities) and safety notices (safetyNotices).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.str;

public final class NewsEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        // Newest first, currentPage counts from 1; flag and pushType, when sent, pick the records with that value (pushType 1 = the ad slot).
        s.get("/info/getAllInfo", r -> {
            JsonObject a = r.account();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.list("infos")) {
                JsonObject n = e.getAsJsonObject();
                if (same(r, n, "flag") && same(r, n, "pushType")) hits.add(n);
            }
            hits.sort(Comparator.comparing((JsonObject n) -> str(n, "pushTime")).reversed());
            int size = Math.max(1, r.intParam("pageSize", 15)), from = Math.min(hits.size(), (Math.max(1, r.intParam("currentPage", 1)) - 1) * size);
            JsonArray data = new JsonArray();
            for (JsonObject n : hits.subList(from, Math.min(hits.size(), from + size))) data.add(news(s, a, n));
            JsonObject page = new JsonObject(), res = FamilyEndpoints.status(1, null);
            page.add("data", data);
            res.add("data", page);
            return res;
        });
        s.get("/info/page/{id}", r -> {
            JsonObject n = s.find("infos", "id", r.pathVar("id"));
            if (n == null) throw new Req.Halt(404, StubServer.error("文章不存在"));
            return WebEndpoints.html(r, str(n, "title"), "<p>" + WebEndpoints.esc(str(n, "comefrom") + " " + str(n, "pushTime")) + "</p><p>" + WebEndpoints.esc(str(n, "content")) + "</p>");
        });
        // The home carousel: one entry per activity type the children take part in, with the single entry's ids when there is one.
        s.get("/zhjxgate/schoolactivity/activityapp/list", r -> {
            Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
            for (JsonObject act : activities(r)) byType.computeIfAbsent(str(act, "typeCode"), k -> new ArrayList<>()).add(act);
            JsonArray data = new JsonArray();
            for (List<JsonObject> l : byType.values()) {
                JsonObject f = l.get(0), o = new JsonObject();
                o.addProperty("type", 1);
                o.add("type_code", f.get("typeCode"));
                o.add("title", f.get("typeName"));
                o.addProperty("type_portrait", s.abs(str(f, "typePortrait")));
                o.addProperty("student_count", l.size());
                if (l.size() == 1) {
                    o.add("id", f.get("id"));
                    o.add("student_id", f.get("studentId"));
                    o.add("school_id", s.find("students", "id", str(f, "studentId")).get("schoolId"));
                }
                data.add(o);
            }
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", data);
            return res;
        });
        s.get("/zhjxgate/schoolactivity/activityapp/getActivityList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject act : activities(r)) {
                if (!str(act, "typeCode").equals(r.param("typeCode"))) continue;
                JsonObject st = s.find("students", "id", str(act, "studentId")), c = s.find("classes", "id", str(st, "clazzId")), o = new JsonObject();
                o.add("id", act.get("id"));
                o.addProperty("student_id", st.get("id").getAsInt());
                o.addProperty("school_id", st.get("schoolId").getAsInt());
                o.add("student_name", st.get("name"));
                o.add("school_name", s.find("schools", "id", str(st, "schoolId")).get("name"));
                o.add("class_name", c.get("name"));
                o.add("class_master", c.get("masterName"));
                o.add("dorm_name", st.get("dormName"));
                o.addProperty("type_portrait", s.abs(str(act, "typePortrait")));
                data.add(o);
            }
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", data);
            return res;
        });
        // The page a list row opens: session and userId travel in the query string.
        s.get("/parentapp/schoolActivity/detail", r -> {
            JsonObject a = s.account(r.param("userId"), r.param("session")), act = s.find("schoolActivities", "id", r.param("id"));
            if (a == null) return WebEndpoints.html(r, "登录已失效", "");
            if (act == null || !kids(a).contains(str(act, "studentId"))) return WebEndpoints.html(r, "活动不存在", "");
            return WebEndpoints.html(r, str(act, "typeName"), "<p>" + WebEndpoints.esc(s.find("students", "id", str(act, "studentId")).get("name").getAsString())
                    + "</p><p>" + WebEndpoints.esc(str(act, "content")) + "</p>");
        });
        // A child's gate records, newest first: queryTime "yyyy-MM-dd" or empty, then pageSize rows below lastId.
        s.get("/zkscapp/stayinschool/familyapp/attendanceRecords", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            int lastId = r.intParam("lastId", Integer.MAX_VALUE);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : s.list("safetyNotices")) {
                JsonObject n = e.getAsJsonObject();
                if (str(n, "studentId").equals(str(st, "id")) && str(n, "time").startsWith(r.param("queryTime", "")) && n.get("id").getAsInt() < lastId) hits.add(n);
            }
            hits.sort(Comparator.comparing((JsonObject n) -> n.get("id").getAsInt()).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject n : hits.subList(0, Math.min(hits.size(), r.intParam("pageSize", 10)))) {
                JsonObject o = n.deepCopy();
                o.remove("studentId");
                o.addProperty("picUrl", s.abs(str(n, "picUrl")));
                data.add(o);
            }
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", data);
            return res;
        });
    }

    private static boolean same(Req r, JsonObject n, String field) {
        return r.param(field) == null || r.param(field).equals(str(n, field));
    }

    private static JsonObject news(StubServer s, JsonObject account, JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("headPortrait", s.abs(str(n, "headPortrait")));
        o.addProperty("url", s.url() + "/info/page/" + str(n, "id"));
        o.addProperty("collectFlag", WebEndpoints.mine(s, account, "infoId", str(n, "infoId")) == null ? 0 : 1);
        return o;
    }

    private static Set<String> kids(JsonObject account) {
        Set<String> ids = new HashSet<>();
        for (JsonElement c : account.getAsJsonArray("children")) ids.add(str(c.getAsJsonObject(), "studentId"));
        return ids;
    }

    /** The school activities of the signed-in parent's children. */
    private static List<JsonObject> activities(Req r) {
        Set<String> ids = kids(r.account());
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : r.server.list("schoolActivities")) if (ids.contains(str(e.getAsJsonObject(), "studentId"))) l.add(e.getAsJsonObject());
        return l;
    }
}
