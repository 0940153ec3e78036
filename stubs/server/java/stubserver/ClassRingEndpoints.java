// Stand-in for the school's servers: CircleClazzService's class circle (posts, likes, deletes, seen marks, shared pages), from classRings and classRingReads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.str;

public final class ClassRingEndpoints implements Endpoints {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        // Newest first; lastId = the lastopTime of the last post shown.
        s.get("/zkscapp/classring/list", r -> {
            String uid = str(user(r), "userid");
            JsonObject st = student(r);
            String lastId = r.param("lastId", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("classRings")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "classId").equals(str(st, "clazzId")) && (lastId.isEmpty() || str(c, "createTime").compareTo(lastId) < 0)) rows.add(c);
            }
            rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            JsonArray data = new JsonArray();
            for (JsonObject c : rows.subList(0, Math.min(PAGE, rows.size()))) {
                JsonObject v = c.deepCopy();
                StringBuilder names = new StringBuilder();
                boolean mine = false;
                for (JsonElement g : c.getAsJsonArray("greats")) {
                    names.append(names.length() > 0 ? "," : "").append(str(g.getAsJsonObject(), "userName"));
                    mine |= uid.equals(str(g.getAsJsonObject(), "userId"));
                }
                v.remove("greats");
                v.addProperty("userName", names.toString());
                v.addProperty("isgreat", mine);
                v.addProperty("isMyself", uid.equals(str(c, "userId")));
                v.add("lastopTime", c.get("createTime"));
                v.addProperty("portrail", s.abs(str(c, "portrail")));
                v.addProperty("isTranspond", c.has("transpond"));
                data.add(v);
            }
            JsonObject res = new JsonObject();
            res.add("data", data);
            return res;
        });
        s.get("/zkscapp/classring/addRedDotRecord", r -> {
            String uid = str(user(r), "userid");
            JsonObject st = student(r), seen = null;
            for (JsonElement e : s.list("classRingReads")) {
                JsonObject o = e.getAsJsonObject();
                if (uid.equals(str(o, "userId")) && str(st, "id").equals(str(o, "studentId"))) seen = o;
            }
            if (seen == null) s.list("classRingReads").add(seen = new JsonObject());
            seen.addProperty("userId", uid);
            seen.add("studentId", st.get("id"));
            seen.addProperty("classringId", r.param("classringId"));
            return FamilyEndpoints.status(1, null);
        });
        // A parent's like of a post; liking again takes it back.
        s.get("/zkscapp/classring/great", r -> {
            String uid = str(user(r), "userid");
            JsonObject c = ring(s, r.param("typeId"), student(r));
            JsonArray greats = c.getAsJsonArray("greats");
            for (JsonElement g : greats) {
                if (uid.equals(str(g.getAsJsonObject(), "userId"))) {
                    greats.remove(g);
                    return FamilyEndpoints.status(1, "已取消");
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("userId", uid);
            g.addProperty("userName", r.param("userName") + " " + r.param("relation"));
            greats.add(g);
            return FamilyEndpoints.status(1, "点赞成功");
        });
        s.get("/zkscapp/classring/delClassRing", r -> {
            JsonObject c = s.find("classRings", "id", r.param("id"));
            if (c == null || !str(user(r), "userid").equals(str(c, "userId"))) return FamilyEndpoints.status(0, "只能删除自己发布的班级圈");
            s.list("classRings").remove(c);
            return FamilyEndpoints.status(1, "删除成功");
        });
        s.post("/zkscapp/classring/addClassRing", r -> {
            JsonObject a = user(r), st = student(r), link = null;
            for (JsonElement e : a.getAsJsonArray("children")) if (str(st, "id").equals(str(e.getAsJsonObject(), "studentId"))) link = e.getAsJsonObject();
            String content = r.param("content", "").trim();
            if (content.isEmpty() || content.length() > 500) return FamilyEndpoints.status(0, "内容须为1-500字");
            if (!str(st, "clazzId").equals(r.param("classId"))) return FamilyEndpoints.status(0, "不是该班级的家长");
            int id = 1;
            for (JsonElement e : s.list("classRings")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.add("schoolId", st.get("schoolId"));
            c.add("classId", st.get("clazzId"));
            c.add("userId", a.get("userid"));
            c.addProperty("name", str(st, "name") + " " + str(link, "relation"));
            c.add("portrail", a.get("portrait"));
            c.addProperty("content", content);
            c.addProperty("filePath", "");
            c.addProperty("createTime", LocalDateTime.now().format(LeaveEndpoints.TIME));
            c.add("greats", new JsonArray());
            s.list("classRings").add(c);
            return FamilyEndpoints.status(1, "发布成功");
        });
        // The page of a shared post (its transpond.url).
        s.get("/parentapp/classring/share", r -> {
            JsonObject c = s.find("classRings", "id", r.param("id"));
            if (c == null || !c.has("transpond")) return WebEndpoints.html(r, "内容已删除", "");
            JsonObject t = c.getAsJsonObject("transpond");
            return WebEndpoints.html(r, str(t, "title"), "<p>" + WebEndpoints.esc(str(t, "fxcontent")) + "</p>");
        });
    }

    /** The signed-in parent, whom the userId parameter must name. */
    private static JsonObject user(Req r) {
        JsonObject a = r.account();
        if (!str(a, "userid").equals(r.param("userId"))) throw new Req.Halt(200, FamilyEndpoints.status(0, "用户不匹配"));
        return a;
    }

    private static JsonObject student(Req r) {
        return LeaveEndpoints.child(r, null, r.param("studentId"));
    }

    /** A post of the student's class. */
    private static JsonObject ring(StubServer s, String id, JsonObject st) {
        JsonObject c = s.find("classRings", "id", id);
        if (c == null || !str(c, "classId").equals(str(st, "clazzId"))) throw new Req.Halt(200, FamilyEndpoints.status(0, "班级圈已删除"));
        return c;
    }
}
