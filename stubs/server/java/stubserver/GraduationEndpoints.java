// Stand-in for the school's servers: graduation photo tasks and surveys (graduation and school questionnaires) of a student, with their pages, from graduatePhotoTasks, graduatePhotos, surveys and surveyAnswers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.str;

public final class GraduationEndpoints implements Endpoints {
    private static final int PAGE = 10;
    private static final String T = "/zhjxgate/educationalmanage/app/family/graduatePhotoTask/";
    private static final String S = "/zhjxgate/survey/app/family/respondent/";

    @Override
    public void register(StubServer s) {
        // The student's tasks, newest update first; lastId = the updateTime of the last one shown.
        s.get(T + "appPage", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonArray data = new JsonArray();
            for (JsonObject t : page(s, "graduatePhotoTasks", st, "updateTime", r.param("lastId", ""), null)) {
                JsonObject photo = photo(s, str(t, "id"), str(st, "id"));
                t.addProperty("completeStatus", photo != null ? "HAVE_COMPLETE" : "OVER".equals(str(t, "taskTimeStatus")) ? "NOT_COMPLETE" : "TO_COMPLETE");
                data.add(t);
            }
            return ok(data);
        });
        s.get(T + "findGraduatePhotoStatus/{id}", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonObject t = task(s, r.pathVar("id"), st);
            if (photo(s, str(t, "id"), str(st, "id")) == null && !"PROCESSION".equals(str(t, "taskTimeStatus"))) {
                return FamilyEndpoints.status(0, "OVER".equals(str(t, "taskTimeStatus")) ? "任务已结束" : "任务未开始");
            }
            return FamilyEndpoints.status(1, null);
        });
        s.get(T + "detail", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonObject t = task(s, r.param("id"), st), photo = photo(s, str(t, "id"), str(st, "id")), d = new JsonObject();
            d.add("name", t.get("name"));
            d.add("content", t.get("content"));
            if (photo != null) {
                d.add("updateTime", photo.get("updateTime"));
                d.add("filePath", photo.get("filePath"));
            }
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", d);
            return res;
        });
        // filePath: the uploaded photos' addresses, at most the task's amount.
        s.get(T + "savePhoto", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonObject t = task(s, r.param("id"), st);
            String paths = r.param("filePath", "");
            if (!"PROCESSION".equals(str(t, "taskTimeStatus"))) return FamilyEndpoints.status(0, "任务不在进行中");
            if (paths.isEmpty() || paths.split(",").length > t.get("amount").getAsInt()) return FamilyEndpoints.status(0, "请上传1-" + str(t, "amount") + "张照片");
            JsonObject photo = photo(s, str(t, "id"), str(st, "id"));
            if (photo == null) s.list("graduatePhotos").add(photo = new JsonObject());
            photo.add("taskId", t.get("id"));
            photo.add("studentId", st.get("id"));
            photo.addProperty("filePath", paths);
            photo.addProperty("photoStatus", r.param("photoStatus"));
            photo.addProperty("updateTime", LocalDateTime.now().format(LeaveEndpoints.TIME));
            return FamilyEndpoints.status(1, null);
        });
        // applicationType GRADUATE (毕业问卷) or SURVEY (调查问卷); lastId = the updTime of the last one shown.
        s.get(S + "page", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            JsonArray data = new JsonArray();
            for (JsonObject q : page(s, "surveys", st, "updTime", r.param("lastId", ""), r.param("applicationType"))) {
                q.remove("questions");
                q.addProperty("respStatus", answer(s, str(q, "id"), str(st, "id")) != null ? "HAVE_STARTED" : "PROCESSING".equals(str(q, "status")) ? "TO_ANSWER" : "NOT_STARTED");
                data.add(q);
            }
            return ok(data);
        });
        // The session may come in the query string alone.
        s.get(S + "findQuesStatus/{id}", r -> {
            JsonObject st = student(s, r), q = survey(s, r.pathVar("id"), st);
            if (answer(s, str(q, "id"), str(st, "id")) == null && !"PROCESSING".equals(str(q, "status"))) {
                return FamilyEndpoints.status(0, "OVER".equals(str(q, "status")) ? "问卷已结束" : "问卷未开始");
            }
            return FamilyEndpoints.status(1, null);
        });
        // The survey page: its questions as a form (or the answers given); "goBack:" returns to the app.
        s.get("/dcwj/app/detail/school/{school}/student/{student}/id/{id}/status/{status}/studname/{name}/{user}/{session}", r -> {
            if (s.account(r.pathVar("user"), r.pathVar("session")) == null) return WebEndpoints.html(r, "登录已失效", "");
            JsonObject st = student(s, r), q = survey(s, r.pathVar("id"), st), given = answer(s, r.pathVar("id"), str(st, "id"));
            StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/dcwj/app/answer/" + r.pathVar("id") + "/" + r.pathVar("student") + "/"
                    + r.pathVar("user") + "/" + r.pathVar("session") + "\">");
            JsonArray questions = q.getAsJsonArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JsonObject qi = questions.get(i).getAsJsonObject();
                b.append("<p>").append(i + 1).append(". ").append(WebEndpoints.esc(str(qi, "title"))).append("</p>");
                for (JsonElement o : qi.getAsJsonArray("options")) {
                    boolean on = given != null && o.getAsString().equals(str(given.getAsJsonObject("answers"), "q" + i));
                    b.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(WebEndpoints.esc(o.getAsString()))
                            .append(on ? "\" checked>" : "\">").append(WebEndpoints.esc(o.getAsString())).append("</label>");
                }
            }
            b.append(given == null ? "<button>提交</button>" : "").append("</form><a href=\"goBack:\">返回</a>");
            return WebEndpoints.html(r, str(q, "title"), b.toString());
        });
        s.post("/dcwj/app/answer/{id}/{student}/{user}/{session}", r -> {
            JsonObject a = s.account(r.pathVar("user"), r.pathVar("session"));
            if (a == null) return WebEndpoints.html(r, "登录已失效", "");
            JsonObject st = student(s, r), q = survey(s, r.pathVar("id"), st), answers = new JsonObject();
            if (!"PROCESSING".equals(str(q, "status")) || answer(s, str(q, "id"), str(st, "id")) != null) return WebEndpoints.html(r, "问卷不可作答", "<a href=\"goBack:\">返回</a>");
            for (int i = 0; i < q.getAsJsonArray("questions").size(); i++) {
                if (r.param("q" + i) == null) return WebEndpoints.html(r, "请回答第" + (i + 1) + "题", "");
                answers.addProperty("q" + i, r.param("q" + i));
            }
            JsonObject o = new JsonObject();
            o.add("surveyId", q.get("id"));
            o.add("studentId", st.get("id"));
            o.add("userid", a.get("userid"));
            o.add("answers", answers);
            s.list("surveyAnswers").add(o);
            return WebEndpoints.html(r, "提交成功", "<script>location.href='goBack:'</script>");
        });
    }

    /** The student of the path or query, one of the children of the session's parent (header, query or path). */
    private static JsonObject student(StubServer s, Req r) {
        String session = r.header("session") != null ? r.header("session") : r.param("session", r.pathVar("session"));
        String studentId = r.param("studentId", r.pathVar("student"));
        for (JsonElement p : s.list("parents")) {
            JsonObject a = s.account(str(p.getAsJsonObject(), "userid"), session);
            if (a == null) continue;
            for (JsonElement c : a.getAsJsonArray("children")) {
                if (str(c.getAsJsonObject(), "studentId").equals(studentId)) return s.find("students", "id", studentId);
            }
        }
        throw new Req.Halt(200, StubServer.error("没有该学生的权限"));
    }

    /** Copies of the items of the student's school (of that type), newest first by the time field, older than lastId. */
    private static List<JsonObject> page(StubServer s, String table, JsonObject st, String time, String lastId, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list(table)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "schoolId").equals(str(st, "schoolId")) && (type == null || type.equals(str(o, "applicationType")))
                    && (lastId.isEmpty() || str(o, time).compareTo(lastId) < 0)) rows.add(o.deepCopy());
        }
        rows.sort((a, b) -> str(b, time).compareTo(str(a, time)));
        return rows.subList(0, Math.min(PAGE, rows.size()));
    }

    private static JsonObject task(StubServer s, String id, JsonObject st) {
        JsonObject t = s.find("graduatePhotoTasks", "id", id);
        if (t == null || !str(t, "schoolId").equals(str(st, "schoolId"))) throw new Req.Halt(200, FamilyEndpoints.status(0, "任务不存在"));
        return t;
    }

    private static JsonObject survey(StubServer s, String id, JsonObject st) {
        JsonObject q = s.find("surveys", "id", id);
        if (q == null || !str(q, "schoolId").equals(str(st, "schoolId"))) throw new Req.Halt(200, FamilyEndpoints.status(0, "问卷不存在"));
        return q;
    }

    private static JsonObject photo(StubServer s, String taskId, String studentId) {
        return match(s, "graduatePhotos", "taskId", taskId, studentId);
    }

    private static JsonObject answer(StubServer s, String surveyId, String studentId) {
        return match(s, "surveyAnswers", "surveyId", surveyId, studentId);
    }

    private static JsonObject match(StubServer s, String table, String key, String id, String studentId) {
        for (JsonElement e : s.list(table)) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(str(o, key)) && studentId.equals(str(o, "studentId"))) return o;
        }
        return null;
    }

    private static JsonObject ok(JsonArray data) {
        JsonObject res = FamilyEndpoints.status(1, null);
        res.add("data", data);
        return res;
    }
}
