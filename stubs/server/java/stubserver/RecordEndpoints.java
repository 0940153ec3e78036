// Stand-in for the school's servers: RecordService's real records (写实记录) of a student, their statuses, deletes, and the add/detail pages, from realRecords, recordStatuses and recordTypes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static stubserver.StubServer.str;

public final class RecordEndpoints implements Endpoints {
    private static final int PAGE = 10;
    private static final String P = "/zkscapp/zhcp-core/app/family/";

    @Override
    public void register(StubServer s) {
        // isFamily: the parent's own records or the school's; status: one status id or all; lastId: the last id shown.
        s.get(P + "realrecordList", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            int lastId = r.intParam("lastId", Integer.MAX_VALUE);
            String status = r.param("status", "");
            JsonArray res = new JsonArray();
            JsonArray all = s.list("realRecords");
            for (int i = all.size() - 1; i >= 0 && res.size() < PAGE; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (str(o, "studentId").equals(str(st, "id")) && str(o, "isFamily").equals(r.param("isFamily"))
                        && (status.isEmpty() || status.equals(str(o, "status"))) && o.get("id").getAsInt() < lastId) res.add(o);
            }
            return res;
        });
        s.get(P + "getPendingStatus", r -> {
            r.account();
            return s.list("recordStatuses");
        });
        // Only a parent's record still to be submitted (status 1) can be removed.
        s.get(P + "removeRealrecord", r -> {
            JsonObject o = s.find("realRecords", "id", r.param("id")), res = new JsonObject();
            if (!str(r.account(), "userid").equals(r.param("userId")) || o == null || !"true".equals(str(o, "isFamily")) || !"1".equals(str(o, "status"))) {
                res.addProperty("code", "0");
                res.addProperty("msg", "该记录不能删除");
                return res;
            }
            LeaveEndpoints.child(r, null, str(o, "studentId"));
            s.list("realRecords").remove(o);
            res.addProperty("code", "1");
            res.addProperty("msg", "删除成功");
            return res;
        });
        s.get("/zhcp/app/record/recordDetailFamily.html", r -> {
            JsonObject o = s.find("realRecords", "id", r.param("id"));
            if (o == null) return WebEndpoints.html(r, "记录不存在", "");
            LeaveEndpoints.child(r, null, str(o, "studentId"));
            return WebEndpoints.html(r, str(o, "reportDictName"), "<p>" + WebEndpoints.esc(str(o, "createTime")) + "</p><p>" + WebEndpoints.esc(str(o, "content")) + "</p>");
        });
        // The form posts back with the page's user and session; a saved record closes the page through the app's bridge.
        s.get("/zhcp/app/record/recordAddFamily.html", r -> {
            LeaveEndpoints.child(r, null, r.param("studId"));
            StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/zhcp/app/record/save\"><select name=\"type\">");
            for (JsonElement t : s.list("recordTypes")) form.append("<option>").append(WebEndpoints.esc(t.getAsString())).append("</option>");
            for (String f : new String[]{"user", "session"}) form.append("<input type=\"hidden\" name=\"").append(f).append("\" value=\"").append(r.header(f)).append("\">");
            return WebEndpoints.html(r, "添加记录", form.append("<input type=\"hidden\" name=\"studId\" value=\"").append(WebEndpoints.esc(r.param("studId")))
                    .append("\"><textarea name=\"content\"></textarea><button>保存</button></form>").toString());
        });
        s.post("/zhcp/app/record/save", r -> {
            JsonObject a = s.account(r.param("user"), r.param("session"));
            if (a == null) return WebEndpoints.html(r, "登录已失效", "");
            boolean child = false;
            for (JsonElement c : a.getAsJsonArray("children")) child |= str(c.getAsJsonObject(), "studentId").equals(r.param("studId"));
            if (!child || r.param("content", "").trim().isEmpty()) return WebEndpoints.html(r, "请填写记录内容", "");
            JsonArray all = s.list("realRecords");
            JsonObject o = new JsonObject();
            o.addProperty("id", all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
            o.addProperty("studentId", r.param("studId"));
            o.addProperty("isFamily", "true");
            o.addProperty("reportDictName", r.param("type"));
            o.addProperty("content", r.param("content").trim());
            o.addProperty("createTime", LocalDateTime.now().format(LeaveEndpoints.TIME));
            o.addProperty("status", "1");
            all.add(o);
            return WebEndpoints.html(r, "保存成功", "<script>android.saveRecordSuccess('1')</script>");
        });
    }
}
