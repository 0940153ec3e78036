// Stand-in for the school's servers: EvaluateService's synthesis reports, their per-parent read flags and the report page a row opens, from reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.StubServer.str;

public final class EvaluateEndpoints implements Endpoints {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        s.get("/zkscapp/zhcp-core/app/familySynthesisReportList", r -> {
            JsonPrimitive userId = r.account().get("userid").getAsJsonPrimitive();
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            int lastId = r.intParam("lastId", 0);
            String day = r.param("dates", "");
            JsonArray data = new JsonArray();
            JsonArray all = s.list("reports");
            for (int i = all.size() - 1; i >= 0 && data.size() < PAGE; i--) {
                JsonObject p = all.get(i).getAsJsonObject();
                int id = p.get("reportId").getAsInt();
                if (!str(p, "studentId").equals(str(student, "id")) || (lastId > 0 && id >= lastId)
                        || (!day.isEmpty() && !str(p, "date").startsWith(day))) continue;
                JsonObject v = new JsonObject();
                v.addProperty("reportId", id);
                v.add("reportName", p.get("reportName"));
                v.add("date", p.get("date"));
                v.addProperty("url", s.abs(str(p, "url")));
                v.add("studentId", student.get("id"));
                v.add("studentName", student.get("name"));
                v.addProperty("portrait", s.abs(str(student, "portrait")));
                v.addProperty("readDot", p.getAsJsonArray("readBy").contains(userId) ? 0 : 1);
                data.add(v);
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", data);
            return res;
        });
        s.get("/zkscapp/zhcp-core/app/save", r -> {
            JsonElement userId = r.account().get("userid");
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonObject p = s.find("reports", "reportId", r.param("reportId"));
            if (p == null || !str(p, "studentId").equals(str(student, "id"))) return StubServer.error("报告不存在");
            if (!p.getAsJsonArray("readBy").contains(userId)) p.getAsJsonArray("readBy").add(userId);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            return res;
        });
        s.get("/zhcp/app/report.html", r -> {
            JsonObject p = s.find("reports", "reportId", r.param("id"));
            if (p == null) return WebEndpoints.html(r, "报告不存在", "");
            LeaveEndpoints.child(r, null, str(p, "studentId"));
            return WebEndpoints.html(r, str(p, "reportName"), "<p>" + WebEndpoints.esc(str(p, "date")) + "</p><p>" + WebEndpoints.esc(str(p, "content")) + "</p>");
        });
    }
}
