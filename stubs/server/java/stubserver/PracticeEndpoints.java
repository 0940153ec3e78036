// Stand-in for the school's servers: SocialPracticeService's out-of-school practice catalogue (types, institutions, activities, views) and the activity pages, from practiceTypes, institutionTypes and practices.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.str;

public final class PracticeEndpoints implements Endpoints {
    private static final int PAGE = 10;
    private static final String P = "/zkscapp/shsj/shsjfamily/";

    @Override
    public void register(StubServer s) {
        s.get(P + "getPracticeType", r -> ok(s.list("practiceTypes")));
        s.get(P + "getInstitutionType", r -> ok(s.list("institutionTypes")));
        // practicaId / institutionId filter when given; orderType 1 newest first, 2 most viewed; currentPage is the offset.
        s.post(P + "getPracticalActivityList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("practices")) {
                JsonObject p = e.getAsJsonObject();
                if (r.param("practicaId", str(p, "practicaId")).equals(str(p, "practicaId"))
                        && r.param("institutionId", str(p, "institutionId")).equals(str(p, "institutionId"))) rows.add(p);
            }
            Comparator<JsonObject> newest = Comparator.comparingInt(p -> -p.get("id").getAsInt());
            rows.sort(r.intParam("orderType", 1) == 2 ? Comparator.comparingInt((JsonObject p) -> -p.get("browse").getAsInt()).thenComparing(newest) : newest);
            JsonArray data = new JsonArray();
            for (int i = Math.max(0, r.intParam("currentPage", 0)); i < rows.size() && data.size() < PAGE; i++) {
                JsonObject v = rows.get(i).deepCopy();
                v.addProperty("headPortrait", s.abs(str(v, "headPortrait")));
                v.addProperty("url", s.url() + "/shsj/app/practice/detail?id=" + str(v, "id"));
                data.add(v);
            }
            return ok(data);
        });
        s.get(P + "addBrowse", r -> {
            JsonObject p = practice(s, r);
            p.addProperty("browse", p.get("browse").getAsInt() + 1);
            return p;
        });
        s.get("/shsj/app/practice/detail", r -> {
            JsonObject p = practice(s, r);
            return WebEndpoints.html(r, str(p, "title"), "<p>机构名称：" + WebEndpoints.esc(str(p, "instName")) + "</p><p>" + WebEndpoints.esc(str(p, "description")) + "</p>");
        });
    }

    private static JsonObject practice(StubServer s, Req r) {
        JsonObject p = s.find("practices", "id", r.param("id"));
        if (p == null) throw new Req.Halt(404, StubServer.error("实践活动不存在"));
        return p;
    }

    private static JsonObject ok(JsonArray data) {
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", data);
        return res;
    }
}
