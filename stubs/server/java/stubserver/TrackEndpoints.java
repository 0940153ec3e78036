// Stand-in for the school's servers: ChildAttence's behaviour track and HomeWorkService's term notices, from actionTraces and termInforms.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.str;

public final class TrackEndpoints implements Endpoints {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        // Newest first; a page goes on after (lastCreateTime, lastId); createDate (yyyy-MM-dd) picks one day.
        s.get("/zksc/front/actiontrace/list", r -> {
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            String day = r.param("createDate", ""), lastTime = r.param("lastCreateTime", ""), lastId = r.param("lastId", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("actionTraces")) {
                JsonObject a = e.getAsJsonObject();
                String time = str(a, "createTime");
                if (!str(a, "studentId").equals(str(student, "id")) || !time.startsWith(day)) continue;
                if (!lastTime.isEmpty() && (time.compareTo(lastTime) > 0
                        || time.equals(lastTime) && a.get("id").getAsInt() >= Integer.parseInt(lastId))) continue;
                rows.add(a);
            }
            rows.sort(Comparator.comparing((JsonObject a) -> str(a, "createTime")).thenComparing(a -> a.get("id").getAsInt()).reversed());
            JsonArray list = new JsonArray();
            rows.stream().limit(PAGE).forEach(a -> {
                JsonObject o = a.deepCopy();
                if (a.has("url")) o.addProperty("url", s.abs(str(a, "url")));
                list.add(o);
            });
            JsonObject res = new JsonObject();
            res.addProperty("result", 1);
            res.add("listAction", list);
            return s.gson.toJson(res);
        });
        // The notices of the child's class, newest first, pageSize a page from currentPage 1; queryTime picks one day.
        s.get("/zkscapp/terminform/app/family/inform/list", r -> {
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            String day = r.param("queryTime", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("termInforms")) {
                JsonObject n = e.getAsJsonObject();
                if (str(n, "schoolId").equals(str(student, "schoolId")) && n.getAsJsonArray("clazzIds").contains(student.get("clazzId"))
                        && str(n, "voTime").startsWith(day)) rows.add(n);
            }
            rows.sort(Comparator.comparing((JsonObject n) -> str(n, "voTime")).reversed());
            int size = r.intParam("pageSize", 15), from = (r.intParam("currentPage", 1) - 1) * size;
            JsonArray data = new JsonArray();
            for (JsonObject n : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
                JsonObject h = new JsonObject();
                h.add("id", n.get("id"));
                h.add("name", n.get("name"));
                h.add("content", n.get("content"));
                h.add("voTime", n.get("voTime"));
                h.add("sort", n.get("voTime"));
                h.addProperty("visited", n.getAsJsonArray("readBy").contains(r.account().get("userid")));
                data.add(h);
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", data);
            return res;
        });
    }
}
