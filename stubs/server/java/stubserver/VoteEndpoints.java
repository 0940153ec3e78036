// Stand-in for the school's servers: VoteService's class votes (type 0 any number, 1 single, n at most n choices) and one ballot per student, from votes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.StubServer.str;

public final class VoteEndpoints implements Endpoints {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        s.get("/zkscapp/activity/familyActivityList", r -> {
            JsonElement userId = r.account().get("userid");
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            int lastId = r.intParam("lastId", 0);
            JsonArray data = new JsonArray();
            JsonArray all = s.list("votes");
            for (int i = all.size() - 1; i >= 0 && data.size() < PAGE; i--) {
                JsonObject v = all.get(i).getAsJsonObject();
                if (!v.getAsJsonArray("clazzIds").contains(student.get("clazzId")) || (lastId > 0 && v.get("id").getAsInt() >= lastId)) continue;
                JsonObject o = summary(v);
                o.add("num", v.get("id"));
                o.addProperty("visited", v.getAsJsonArray("visitedBy").contains(userId));
                data.add(o);
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", data);
            return res;
        });
        s.get("/zkscapp/activity/familyActivityDetails", r -> {
            JsonElement userId = r.account().get("userid");
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonObject v = vote(s, r.param("id"), student);
            if (!v.getAsJsonArray("visitedBy").contains(userId)) v.getAsJsonArray("visitedBy").add(userId);
            JsonObject ballot = ballot(v, str(student, "id"));
            JsonObject o = summary(v);
            o.addProperty("picture", s.abs(str(v, "picture")));
            o.addProperty("teacherPortrait", s.abs(str(v, "teacherPortrait")));
            o.addProperty("displayStatus", ballot == null && open(v) ? 1 : 2);
            o.addProperty("votedNum", v.getAsJsonArray("ballots").size());
            o.addProperty("submitState", ballot == null ? "未投票" : "已投票");
            JsonArray items = new JsonArray();
            for (JsonElement e : v.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                int voted = 0;
                for (JsonElement b : v.getAsJsonArray("ballots")) {
                    if (b.getAsJsonObject().getAsJsonArray("itemIds").contains(item.get("id"))) voted++;
                }
                item.addProperty("voted", voted);
                item.addProperty("checked", ballot != null && ballot.getAsJsonArray("itemIds").contains(item.get("id")));
                items.add(item);
            }
            o.add("items", items);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", o);
            return res;
        });
        s.post("/zkscapp/activity/familyAdd", r -> {
            JsonElement userId = r.account().get("userid");
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonObject v = vote(s, r.param("id"), student);
            if (!open(v)) return StubServer.error("投票已结束");
            if (ballot(v, str(student, "id")) != null) return StubServer.error("已经投过票了");
            JsonArray itemIds = new JsonArray();
            for (int j = 0; r.param("itemId[" + j + "]") != null; j++) {
                JsonObject item = null;
                for (JsonElement e : v.getAsJsonArray("items")) {
                    if (str(e.getAsJsonObject(), "id").equals(r.param("itemId[" + j + "]"))) item = e.getAsJsonObject();
                }
                if (item == null || itemIds.contains(item.get("id"))) return StubServer.error("选项不存在");
                itemIds.add(item.get("id"));
            }
            int type = v.get("type").getAsInt();
            if (itemIds.size() == 0 || (type > 0 && itemIds.size() > type)) return StubServer.error(str(v, "typeName"));
            JsonObject b = new JsonObject();
            b.add("studentId", student.get("id"));
            b.add("userId", userId);
            b.addProperty("relation", r.param("relation"));
            b.add("itemIds", itemIds);
            v.getAsJsonArray("ballots").add(b);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            return res;
        });
    }

    private static JsonObject vote(StubServer s, String id, JsonObject student) {
        JsonObject v = s.find("votes", "id", id);
        if (v == null || !v.getAsJsonArray("clazzIds").contains(student.get("clazzId"))) throw new Req.Halt(200, StubServer.error("投票不存在"));
        return v;
    }

    private static boolean open(JsonObject v) {
        return "进行中".equals(str(v, "activityStatus"));
    }

    private static JsonObject ballot(JsonObject v, String studentId) {
        for (JsonElement b : v.getAsJsonArray("ballots")) {
            if (studentId.equals(str(b.getAsJsonObject(), "studentId"))) return b.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject summary(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : List.of("id", "themeName", "typeName", "type", "activityStatus", "createTime", "timeRegion", "teacherName", "teacherRole")) o.add(k, v.get(k));
        return o;
    }
}
