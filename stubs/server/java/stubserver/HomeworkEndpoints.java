// Stand-in for the school's servers: HomeWorkService's homework, class performance and cultivation lists, details, replies and likes, from homeworks, classPerformances, cultivations, replies, praises and readRecords.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.str;

public final class HomeworkEndpoints implements Endpoints {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        s.get("/zhjxgate/homework/family/list", r -> {
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonArray data = new JsonArray();
            for (JsonObject h : items(s, "homeworks", student, r.param("date", ""), "", Integer.MAX_VALUE)) {
                int status = status(s, "homework", h, student);
                h.addProperty("readStatus", status);
                h.addProperty("is_read", status == 1 ? 0 : 1);
                data.add(h);
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", data);
            return res;
        });
        s.get("/zhjxgate/homework/family/getDetail", r -> {
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonObject h = record(s, "homeworks", r.param("id"), student);
            if (h != null) read(s, "homework", r.param("id"), student);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", h);
            return res;
        });
        list(s, "/zkscapp/classperformance/stuClassPerformanceList", "classPerformance", "classPerformances");
        list(s, "/zkscapp/cultivation/stuCultivationList", "cultivation", "cultivations");
        s.get("/zkscapp/classperformance/stuClassPerformanceDetail", r -> {
            JsonObject res = detail(s, r, "classPerformance", "classPerformances");
            JsonArray praises = new JsonArray();
            for (JsonElement e : s.list("praises")) {
                if (str(e.getAsJsonObject(), "classPerformanceId").equals(r.param("id"))) praises.add(e);
            }
            res.add("praiseRecordList", praises);
            return res;
        });
        s.get("/zkscapp/cultivation/stuCultivationDetail", r -> detail(s, r, "cultivation", "cultivations"));
        s.post("/zkscapp/classperformance/classPerformancePraise", r -> {
            String userId = str(r.account(), "userid");
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            String id = r.param("classPerformanceId");
            if (record(s, "classPerformances", id, student) == null) return StubServer.error("课堂表现已失效或已被清理。");
            JsonArray all = s.list("praises");
            for (int i = 0; i < all.size(); i++) {
                JsonObject p = all.get(i).getAsJsonObject();
                if (str(p, "classPerformanceId").equals(id) && str(p, "userId").equals(userId)) {
                    all.remove(i);
                    return ok("result");
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("classPerformanceId", id);
            p.addProperty("userId", userId);
            p.addProperty("userName", r.param("userName"));
            p.addProperty("relation", r.param("relation"));
            p.add("objId", student.get("id"));
            p.addProperty("userType", r.param("userType"));
            all.add(p);
            return ok("result");
        });
        s.post("/zkscapp/familyapp/family/forcePromptRecord/read", r -> {
            read(s, r.param("functionKey"), r.param("businessId"), LeaveEndpoints.child(r, null, r.param("studentId")));
            return ok("status");
        });
        reply(s, "/zkscapp/homework/stuRealseHomework", "homework", "homeworks");
        reply(s, "/zkscapp/classperformance/stuReleaseClassPerformance", "classPerformance", "classPerformances");
        reply(s, "/zkscapp/cultivation/stuReleaseCultivation", "cultivation", "cultivations");
    }

    /** A paged list (lastId = the last row's sort) of the student's items of the day queryTime, or of all days. */
    private static void list(StubServer s, String path, String key, String table) {
        s.get(path, r -> {
            JsonObject student = LeaveEndpoints.child(r, null, r.param("stuId"));
            JsonArray rows = new JsonArray();
            for (JsonObject c : items(s, table, student, r.param("queryTime", ""), r.param("lastId", ""), PAGE)) {
                c.add("voTime", c.get("releaseTime"));
                c.addProperty("readStatus", status(s, key, c, student));
                rows.add(c);
            }
            JsonObject res = ok("result");
            res.add(table, rows);
            return res;
        });
    }

    /** One item with its labels and the student's reply (key + "Stu"); no item when it is not the student's. */
    private static JsonObject detail(StubServer s, Req r, String key, String table) {
        JsonObject student = LeaveEndpoints.child(r, null, r.param("stuId"));
        JsonObject res = ok("result");
        JsonObject c = record(s, table, r.param("id"), student);
        if (c == null) return res;
        res.add(key, c);
        JsonArray labels = new JsonArray();
        for (JsonElement e : c.has("labels") ? c.getAsJsonArray("labels") : new JsonArray()) {
            JsonObject l = new JsonObject();
            l.add("name", e);
            labels.add(l);
        }
        res.add("labelFormId", labels);
        res.add(key + "Stu", replyOf(s, key, str(c, "id"), str(student, "id")));
        return res;
    }

    /** Stores the student's reply (text and/or files) to an item, in place of an earlier one. */
    private static void reply(StubServer s, String path, String key, String table) {
        s.post(path, r -> {
            String userId = str(r.account(), "userid");
            JsonObject student = LeaveEndpoints.child(r, null, r.param("stuId"));
            String id = r.param(key + "Id");
            if (record(s, table, id, student) == null) return StubServer.error("内容已失效或已被清理。");
            String content = r.param("content", "");
            if (content.isEmpty() && r.param("filePath", "").isEmpty()) return StubServer.error("内容不能为空！");
            if (content.length() > 1000) return StubServer.error("内容不能超过1000字");
            JsonArray all = s.list("replies");
            JsonObject old = replyOf(s, key, id, str(student, "id"));
            if (old != null) all.remove(old);
            JsonObject p = new JsonObject();
            p.addProperty("functionKey", key);
            p.addProperty("businessId", id);
            p.add("studentId", student.get("id"));
            p.addProperty("userId", userId);
            p.addProperty("content", content);
            p.addProperty("fileName", r.param("fileName", ""));
            p.addProperty("filePath", r.param("filePath", ""));
            p.addProperty("releaseTime", LocalDateTime.now().format(LeaveEndpoints.TIME));
            all.add(p);
            return ok("result");
        });
    }

    /** Newest first: copies of the student's items (of the day, if given; below lastId, if given), with sort = id. */
    private static JsonObject[] items(StubServer s, String table, JsonObject student, String day, String lastId, int max) {
        List<JsonObject> res = new ArrayList<>();
        JsonArray all = s.list(table);
        for (int i = all.size() - 1; i >= 0 && res.size() < max; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            int id = c.get("id").getAsInt();
            if (mine(c, student) && time(c).startsWith(day) && (lastId.isEmpty() || id < Integer.parseInt(lastId))) {
                JsonObject v = c.deepCopy();
                v.addProperty("sort", String.valueOf(id));
                res.add(v);
            }
        }
        return res.toArray(new JsonObject[0]);
    }

    /** A copy of the item, or null when there is none or it is not the student's. */
    private static JsonObject record(StubServer s, String table, String id, JsonObject student) {
        JsonObject c = s.find(table, "id", id);
        return c != null && mine(c, student) ? c.deepCopy() : null;
    }

    /** A student's item: set to the student, or to the student's class. */
    private static boolean mine(JsonObject c, JsonObject student) {
        return str(c, "schoolId").equals(str(student, "schoolId")) && (c.has("studentId")
                ? str(c, "studentId").equals(str(student, "id")) : str(c, "clazzId").equals(str(student, "clazzId")));
    }

    private static String time(JsonObject c) {
        return String.valueOf(c.has("releaseTime") ? str(c, "releaseTime") : str(c, "release_time"));
    }

    /** 1 unread, 2 read, 3 replied. */
    private static int status(StubServer s, String key, JsonObject c, JsonObject student) {
        if (replyOf(s, key, str(c, "id"), str(student, "id")) != null) return 3;
        for (JsonElement e : s.list("readRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (key.equals(str(o, "functionKey")) && str(c, "id").equals(str(o, "businessId")) && str(student, "id").equals(str(o, "studentId"))) return 2;
        }
        return 1;
    }

    private static void read(StubServer s, String key, String id, JsonObject student) {
        JsonObject o = new JsonObject();
        o.addProperty("functionKey", key);
        o.addProperty("businessId", id);
        o.add("studentId", student.get("id"));
        if (!s.list("readRecords").contains(o)) s.list("readRecords").add(o);
    }

    private static JsonObject replyOf(StubServer s, String key, String id, String studentId) {
        for (JsonElement e : s.list("replies")) {
            JsonObject p = e.getAsJsonObject();
            if (key.equals(str(p, "functionKey")) && id.equals(str(p, "businessId")) && studentId.equals(str(p, "studentId"))) return p;
        }
        return null;
    }

    private static JsonObject ok(String field) {
        JsonObject res = new JsonObject();
        res.addProperty(field, 1);
        return res;
    }
}
