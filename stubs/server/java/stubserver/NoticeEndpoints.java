// Stand-in for the school's servers: NotifyListService's notice lists per type and child, details and read/delete flags, from notifys.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.str;

public final class NoticeEndpoints implements Endpoints {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        // stuId: the children's ids (csv); lastId: the saveDate of the last notice shown; notifyTime: one day.
        s.get("/zkscapp/notify/notifyList", r -> {
            if (!str(r.account(), "userid").equals(r.param("userId"))) return StubServer.error("用户不匹配");
            List<String> kids = new ArrayList<>();
            for (String id : r.param("stuId", "").split(",")) if (!id.isEmpty()) kids.add(str(LeaveEndpoints.child(r, null, id), "id"));
            String lastId = r.param("lastId", ""), day = r.param("notifyTime", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("notifys")) {
                JsonObject n = e.getAsJsonObject();
                if (kids.contains(str(n, "stuId")) && str(n, "action").equals(r.param("action")) && n.get("flag").getAsInt() != -1
                        && str(n, "time").startsWith(day) && (lastId.isEmpty() || str(n, "time").compareTo(lastId) < 0)) rows.add(n);
            }
            rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            JsonArray notifys = new JsonArray();
            for (JsonObject n : rows.subList(0, Math.min(PAGE, rows.size()))) {
                JsonObject v = n.deepCopy();
                v.add("saveDate", n.get("time"));
                v.addProperty("pic", s.abs(str(n, "pic")));
                notifys.add(v);
            }
            JsonObject res = new JsonObject();
            res.addProperty("result", 1);
            res.add("notifys", notifys);
            return res;
        });
        s.post("/zkscapp/notify/detail", r -> {
            JsonObject n = notice(s, r), res = FamilyEndpoints.status(1, null);
            res.add("id", n.get("id"));
            res.add("content", n.get("content"));
            res.addProperty("detailType", n.has("detailPic") ? 1 : 0);
            res.addProperty("detailPic", s.abs(str(n, "detailPic")));
            return res;
        });
        // flag 2 = read, -1 = deleted.
        s.post("/zkscapp/notify/updateNotifyFlag", r -> {
            JsonObject n = notice(s, r);
            if (!Arrays.asList("2", "-1").contains(r.param("flag"))) return StubServer.error("flag 无效");
            n.addProperty("flag", Integer.parseInt(r.param("flag")));
            return FamilyEndpoints.status(1, null);
        });
    }

    /** A notice to one of the signed-in parent's children. */
    private static JsonObject notice(StubServer s, Req r) {
        JsonObject n = s.find("notifys", "id", r.param("id"));
        if (n == null || n.get("flag").getAsInt() == -1) throw new Req.Halt(200, StubServer.error("通知不存在"));
        LeaveEndpoints.child(r, null, str(n, "stuId"));
        return n;
    }
}
