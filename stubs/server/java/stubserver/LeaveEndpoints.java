// Stand-in for the school's servers: AskForLeaveService's leave requests and DictService's leave types, from leaves and dicts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import static stubserver.StubServer.str;

public final class LeaveEndpoints implements Endpoints {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        s.get("/family/userdict/list.htm", r -> {
            JsonObject student = child(r, r.param("fus"), r.param("studentId"));
            JsonArray res = new JsonArray();
            for (JsonElement e : s.list("dicts")) {
                JsonObject d = e.getAsJsonObject();
                if (Objects.equals(str(d, "type"), r.param("type")) && str(d, "schoolId").equals(str(student, "schoolId"))) res.add(d);
            }
            return res;
        });
        s.get("/family/askforleave/list.htm", r -> {
            JsonObject student = child(r, r.param("fus"), r.param("studentId"));
            int lastId = r.intParam("lastId", Integer.MAX_VALUE);
            JsonArray data = new JsonArray();
            JsonArray all = s.list("leaves");
            for (int i = all.size() - 1; i >= 0 && data.size() < PAGE; i--) {
                JsonObject l = all.get(i).getAsJsonObject();
                if (str(l, "studentId").equals(str(student, "id")) && l.get("id").getAsInt() < lastId) data.add(view(s, l));
            }
            JsonObject res = new JsonObject();
            res.add("data", data);
            res.add("audit", s.find("schools", "id", str(student, "schoolId")).get("leaveAudit"));
            return res;
        });
        s.post("/family/askforleave/add.htm", r -> {
            JsonObject student = child(r, r.param("fus"), r.param("student"));
            JsonObject type = s.find("dicts", "id", r.param("actionType.id"));
            if (type == null || !"action.askforleave".equals(str(type, "type"))) return StubServer.error("请选择请假类型");
            String description = r.param("description", "");
            if (description.isEmpty() || description.length() > 200) return StubServer.error("请假详情须为1-200字");
            JsonArray times = new JsonArray();
            for (int i = 0; r.param("times[" + i + "].startTime") != null; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("startTime", r.param("times[" + i + "].startTime"));
                t.addProperty("endTime", r.param("times[" + i + "].endTime"));
                if (String.valueOf(str(t, "endTime")).compareTo(str(t, "startTime")) < 0) return StubServer.error("结束时间必须大于开始时间");
                times.add(t);
            }
            if (times.size() == 0) return StubServer.error("请至少选择一天请假日期");
            JsonArray all = s.list("leaves");
            int id = all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt() + 1;
            boolean audit = s.find("schools", "id", str(student, "schoolId")).get("leaveAudit").getAsBoolean();
            JsonObject l = new JsonObject();
            l.addProperty("id", id);
            l.addProperty("studentId", str(student, "id"));
            l.addProperty("clazzId", str(student, "clazzId"));
            l.addProperty("typeId", type.get("id").getAsInt());
            l.addProperty("description", description);
            l.addProperty("status", audit ? "UNAUDIT" : "UNPROCESS");
            l.addProperty("createTime", LocalDateTime.now().format(TIME));
            l.add("times", times);
            l.addProperty("timeType", r.param("timeType"));
            l.addProperty("endTimeType", r.param("endTimeType"));
            l.addProperty("casflag", "1");
            all.add(l);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.addProperty("id", id);
            return res;
        });
        s.get("/family/askforleave/view.htm", r -> view(s, leave(s, r)));
        s.get("/family/askforleave/cancel.htm", r -> {
            JsonObject l = leave(s, r);
            if (!cancellable(l)) return StubServer.error("该请假已处理，不能撤销");
            if (!Objects.equals(r.param("casflag"), str(l, "casflag"))) return StubServer.error("请假状态已变更，请刷新后重试");
            l.addProperty("status", "APPLY_CANCEL");
            l.addProperty("casflag", String.valueOf(Integer.parseInt(str(l, "casflag")) + 1));
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            return res;
        });
    }

    /**
     * The student record of the signed-in parent's child bound by this fusId and/or with this studentId (a null one
     * is not checked); else ends with an error.
     */
    static JsonObject child(Req r, String fus, String studentId) {
        for (JsonElement e : r.account().getAsJsonArray("children")) {
            JsonObject c = e.getAsJsonObject();
            if ((fus == null || fus.equals(str(c, "fusId"))) && (studentId == null || studentId.equals(str(c, "studentId")))) {
                return r.server.find("students", "id", str(c, "studentId"));
            }
        }
        throw new Req.Halt(200, StubServer.error("没有该学生的权限"));
    }

    private static JsonObject leave(StubServer s, Req r) {
        JsonObject student = child(r, r.param("fus"), r.param("studentId"));
        JsonObject l = s.find("leaves", "id", r.param("id"));
        if (l == null || !str(l, "studentId").equals(str(student, "id"))) throw new Req.Halt(404, StubServer.error("请假不存在"));
        return l;
    }

    private static boolean cancellable(JsonObject l) {
        return "UNPROCESS".equals(str(l, "status")) || "UNAUDIT".equals(str(l, "status"));
    }

    /** A leave request as the app reads it (Data_leave). */
    private static JsonObject view(StubServer s, JsonObject l) {
        JsonObject student = s.find("students", "id", str(l, "studentId"));
        JsonObject type = s.find("dicts", "id", str(l, "typeId"));
        JsonObject t = new JsonObject();
        t.add("id", type.get("id"));
        t.add("value", type.get("value"));
        JsonObject partake = new JsonObject();
        partake.add("studentId", student.get("id"));
        partake.add("student", student.get("name"));
        partake.add("cls", s.find("classes", "id", str(l, "clazzId")).get("name"));
        JsonArray times = l.getAsJsonArray("times");
        JsonObject v = new JsonObject();
        v.add("id", l.get("id"));
        v.add("type", t);
        v.add("partake", partake);
        v.add("createTime", l.get("createTime"));
        v.add("confirmTime", l.get("confirmTime"));
        v.add("actTime", times.get(0).getAsJsonObject().get("startTime"));
        v.add("lastOutTime", l.get("lastOutTime"));
        v.add("description", l.get("description"));
        v.add("status", l.get("status"));
        v.add("casflag", l.get("casflag"));
        v.addProperty("adminable", cancellable(l));
        v.addProperty("picUrl", s.abs(str(student, "portrait")));
        v.add("times", times);
        return v;
    }
}
