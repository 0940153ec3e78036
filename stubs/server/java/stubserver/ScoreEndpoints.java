// Stand-in for the school's servers: terms, scores and their ranks, conduct records, term reports (ScoreActivity, AssignmentActivity, ExamDetailActivity, RecentDevActivity, TermReportListActivity).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static stubserver.StubServer.str;

public final class ScoreEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        s.get("/zksc/front/student/termForFamily.htm", r -> {
            JsonObject st = student(s, r, r.param("stuid"));
            JsonArray terms = new JsonArray();
            List<JsonObject> ts = rows(s, "terms", "schoolId", str(st, "schoolId"));
            ts.sort(Comparator.comparing((JsonObject t) -> str(t, "start")).reversed());
            for (JsonObject t : ts) {
                JsonObject o = new JsonObject();
                o.add("name", t.get("name"));
                o.add("tm_ids", t.get("id"));
                terms.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("term", terms);
            res.addProperty("scoreNum", rows(s, "examScores", "studentId", str(st, "id")).size());
            String[] nums = {"violationNum", "punishNum", "rewardsNum"};
            for (int i = 0; i < 3; i++) res.addProperty(nums[i], records(s, str(st, "id"), String.valueOf(i + 1), null).size());
            return res;
        });
        s.get("/zksc/front/student/scorebytermForFamily.htm", r -> {
            JsonObject st = student(s, r, r.param("stuId"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject e : rows(s, "exams", "termId", r.param("termIds"))) {
                if (str(e, "schoolId").equals(str(st, "schoolId")) && row(s, str(e, "id"), str(st, "id")) != null) mine.add(e);
            }
            mine.sort(Comparator.comparing((JsonObject e) -> str(e, "testTime")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject e : mine.subList(0, Math.min(mine.size(), r.intParam("pageSize", 50)))) {
                JsonObject row = row(s, str(e, "id"), str(st, "id"));
                List<JsonObject> all = sitters(s, str(e, "id"), null);
                JsonObject exam = new JsonObject();
                exam.add("id", e.get("id"));
                exam.add("name", e.get("name"));
                exam.add("testTime", e.get("testTime"));
                JsonObject o = new JsonObject();
                o.add("exam", exam);
                o.addProperty("total", absent(row) ? "缺考" : fmt(total(row, false)));
                o.addProperty("ranking", absent(row) ? 0 : (int) stats(all, row, x -> sameClass(s, x, row) ? total(x, false) : null)[0]);
                o.addProperty("gradeRanking", absent(row) ? 0 : (int) stats(all, row, x -> total(x, false))[0]);
                o.add("createTime", e.get("createTime"));
                data.add(o);
            }
            JsonObject set = s.find("scoreSettings", "schoolId", str(st, "schoolId"));
            JsonObject res = new JsonObject();
            res.add("data", data);
            res.addProperty("amount", mine.size());
            res.addProperty("rankingIsShow", set == null ? 0 : set.get("rankingIsShow").getAsInt());
            return res;
        });
        s.get("/zksc/front/outofline/studentbytermForFamily.htm", r -> {
            JsonObject st = student(s, r, r.param("studentId"));
            List<JsonObject> list = records(s, str(st, "id"), r.param("type"), r.param("termIds"));
            list.sort(Comparator.comparing((JsonObject x) -> str(x, "actTime")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject x : list.subList(0, Math.min(list.size(), r.intParam("pageSize", 50)))) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "description", "actTime", "createTime"}) o.add(f, x.get(f));
                o.addProperty("actionFile", "");
                o.add("type", named("value", str(x, "typeName")));
                o.add("creator", named("name", str(x, "creator")));
                data.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("data", data);
            res.addProperty("amount", list.size());
            return res;
        });
        s.get("/zhjxgate/score/isHaveLevel", r -> {
            student(s, r, r.param("studentId"));
            for (JsonObject x : sitters(s, r.param("examId"), null)) {
                for (JsonElement c : x.getAsJsonArray("courses")) if (c.getAsJsonObject().has("level")) return "true";
            }
            return "false";
        });
        s.get("/zhjxgate/score/mode/get", r -> {
            r.account();
            JsonObject set = s.find("scoreSettings", "schoolId", r.param("schoolId"));
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", named("value1", set == null ? "0" : str(set, "value1")));
            return res;
        });
        s.get("/zhjxgate/score/findStudentScore", r -> analysis(s, r, false));
        s.get("/zhjxgate/score/findStudentScoreOfGroup", r -> analysis(s, r, true));
        s.get("/zkscapp/score/listStudentScore", r -> {
            JsonObject st = student(s, r, r.param("studentId"));
            JsonArray list = new JsonArray();
            for (String id : r.param("examIds", "").split(",")) {
                JsonObject e = s.find("exams", "id", id), row = row(s, id, str(st, "id"));
                if (e == null || row == null) continue;
                List<JsonObject> all = sitters(s, id, null);
                double[] g = stats(all, row, x -> total(x, false)), c = stats(all, row, x -> sameClass(s, x, row) ? total(x, false) : null);
                JsonObject o = new JsonObject();
                o.add("examName", e.get("name"));
                o.addProperty("total", absent(row) ? 0 : total(row, false));
                o.addProperty("percentOverAll", absent(row) ? -1 : g[1]);
                o.addProperty("percentOverClass", absent(row) ? -1 : c[1]);
                o.addProperty("classHighestScore", c[2]);
                o.addProperty("classAverage", c[3]);
                JsonArray scores = new JsonArray();
                for (JsonObject sc : courses(s, row, all, false)) {
                    sc.addProperty("courseClassHighestScore", Double.parseDouble(str(sc, "courseClassHighestScore")));
                    sc.addProperty("courseClassAverage", Double.parseDouble(str(sc, "courseClassAverage")));
                    scores.add(sc);
                }
                o.add("scores", scores);
                o.add("rankingGraphs", graphs(s, st, null, false));
                list.add(o);
            }
            if (list.size() == 0) return StubServer.error("暂无该考试成绩");
            JsonObject res = new JsonObject();
            res.addProperty("result", 1);
            res.add("list", list);
            return res;
        });
        s.get("/zksc/front/app/studentTermReport/appTermReportList.htm", r -> {
            JsonObject st = student(s, r, r.param("studentId"));
            String day = r.param("selectTime", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : rows(s, "termReports", "studentId", str(st, "id"))) {
                if (str(x, "updateTime").startsWith(day)) list.add(x);
            }
            list.sort(Comparator.comparing((JsonObject x) -> str(x, "updateTime")).reversed());
            int limit = r.intParam("limit", 15), from = (r.intParam("page", 1) - 1) * limit;
            JsonArray data = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(list.size(), from + limit); i++) {
                JsonObject x = list.get(i), o = new JsonObject();
                o.add("termReportId", x.get("id"));
                o.add("termReportName", x.get("name"));
                o.add("currentTermId", x.get("termId"));
                o.add("updateTime", x.get("updateTime"));
                data.add(o);
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", data);
            return res;
        });
        // The report page a term report row opens: the term's exam totals and conduct records.
        s.get("/zhjx/app/page/termReport/termReport.html", r -> {
            student(s, r, r.param("studentId"));
            JsonObject rep = s.find("termReports", "id", r.param("id"));
            if (rep == null || !str(rep, "studentId").equals(r.param("studentId"))) return WebEndpoints.html(r, "报告不存在", "");
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonObject e : rows(s, "exams", "termId", str(rep, "termId"))) {
                JsonObject row = row(s, str(e, "id"), str(rep, "studentId"));
                if (row != null) b.append("<li>").append(WebEndpoints.esc(str(e, "name"))).append("：").append(absent(row) ? "缺考" : fmt(total(row, false))).append("</li>");
            }
            for (JsonObject x : rows(s, "conductRecords", "studentId", str(rep, "studentId"))) {
                if (str(x, "termId").equals(str(rep, "termId"))) b.append("<li>").append(WebEndpoints.esc(str(x, "typeName") + "：" + str(x, "description"))).append("</li>");
            }
            return WebEndpoints.html(r, str(rep, "name"), b.append("</ul>").toString());
        });
    }

    /** The student of the signed-in parent's children; else ends with an error. */
    private static JsonObject student(StubServer s, Req r, String id) {
        for (JsonElement c : r.account().getAsJsonArray("children")) {
            if (str(c.getAsJsonObject(), "studentId").equals(id)) return s.find("students", "id", id);
        }
        throw new Req.Halt(200, StubServer.error("没有该学生的查看权限"));
    }

    /** The rank analysis of AssignmentActivity: whole school, or within the student's subject group. */
    private static Object analysis(StubServer s, Req r, boolean ofGroup) {
        JsonObject st = student(s, r, r.param("studentId"));
        JsonObject e = s.find("exams", "id", r.param("examId")), row = row(s, r.param("examId"), str(st, "id"));
        if (e == null || row == null || absent(row)) return StubServer.error("暂无该考试成绩");
        String group = ofGroup ? str(row, "group") : null;
        List<JsonObject> all = sitters(s, str(e, "id"), group);
        JsonObject d = new JsonObject();
        d.addProperty("studentId", Integer.parseInt(str(st, "id")));
        d.addProperty("examId", e.get("id").getAsInt());
        d.addProperty("clazzId", Integer.parseInt(str(st, "clazzId")));
        if (!ofGroup) d.add("examName", e.get("name"));
        for (boolean level : new boolean[]{false, true}) {
            double[] g = stats(all, row, x -> total(x, level)), c = stats(all, row, x -> sameClass(s, x, row) ? total(x, level) : null);
            d.addProperty(key(level, "total"), fmt(total(row, level)));
            d.addProperty(key(level, "classRanking"), fmt(c[0]));
            d.addProperty(key(level, "gradeRanking"), fmt(g[0]));
            d.addProperty(key(level, "percentOverAll"), pct(g[1]));
            d.addProperty(key(level, "percentOverClass"), pct(c[1]));
            d.addProperty(key(level, "classHighestScore"), fmt(c[2]));
            d.addProperty(key(level, "classAverage"), fmt(c[3]));
        }
        JsonArray scores = new JsonArray();
        for (JsonObject sc : courses(s, row, all, true)) scores.add(sc);
        d.add("scores", scores);
        d.add("rankingGraphs", graphs(s, st, group, false));
        d.add("levelRankingGraphs", graphs(s, st, group, true));
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", d);
        return res;
    }

    /** Per-course rows: score, percent of the exam and of the class beaten, class best and average (and the same on level scores). */
    private static List<JsonObject> courses(StubServer s, JsonObject row, List<JsonObject> all, boolean withLevel) {
        List<JsonObject> out = new ArrayList<>();
        if (absent(row)) return out;
        for (JsonElement ce : row.getAsJsonArray("courses")) {
            JsonObject c = ce.getAsJsonObject(), o = new JsonObject();
            String name = str(c, "course");
            o.addProperty("course", name);
            o.addProperty("score", fmt(c.get("score").getAsDouble()));
            for (boolean level : withLevel && c.has("level") ? new boolean[]{false, true} : new boolean[]{false}) {
                double[] g = stats(all, row, x -> course(x, name, level)), k = stats(all, row, x -> sameClass(s, x, row) ? course(x, name, level) : null);
                o.addProperty(key(level, "coursePercentOverAll"), pct(g[1]));
                o.addProperty(key(level, "coursePercentOverClass"), pct(k[1]));
                o.addProperty(key(level, "courseClassHighestScore"), fmt(k[2]));
                o.addProperty(key(level, "courseClassAverage"), fmt(k[3]));
            }
            if (withLevel && c.has("level")) o.add("level", c.get("level"));
            out.add(o);
        }
        return out;
    }

    /** The student's rank (by total, or by level total) in each exam sat, oldest first. */
    private static JsonArray graphs(StubServer s, JsonObject st, String group, boolean level) {
        List<JsonObject> exams = new ArrayList<>();
        for (JsonObject x : rows(s, "examScores", "studentId", str(st, "id"))) {
            if (!absent(x) && (!level || hasLevel(x)) && (group == null || group.equals(str(x, "group")))) exams.add(s.find("exams", "id", str(x, "examId")));
        }
        exams.sort(Comparator.comparing((JsonObject e) -> str(e, "testTime")));
        JsonArray out = new JsonArray();
        for (JsonObject e : exams) {
            JsonObject row = row(s, str(e, "id"), str(st, "id")), o = new JsonObject();
            o.add("examId", e.get("id"));
            o.add("examName", e.get("name"));
            o.add("examTime", e.get("testTime"));
            o.addProperty(level ? "levelRanking" : "ranking", (int) stats(sitters(s, str(e, "id"), group), row, x -> total(x, level))[0]);
            out.add(o);
        }
        return out;
    }

    /** Over the rows that have a value: {rank of mine, share of the others below mine, highest, average}. */
    private static double[] stats(List<JsonObject> rows, JsonObject mine, Function<JsonObject, Double> value) {
        Double v = value.apply(mine);
        double higher = 0, lower = 0, n = 0, best = 0, sum = 0;
        for (JsonObject x : rows) {
            Double w = value.apply(x);
            if (w == null) continue;
            n++;
            sum += w;
            best = Math.max(best, w);
            if (v != null && w > v) higher++;
            if (v != null && w < v) lower++;
        }
        return new double[]{higher + 1, n > 1 ? lower / (n - 1) : 0, best, n > 0 ? Math.round(sum / n * 10) / 10.0 : 0};
    }

    private static List<JsonObject> sitters(StubServer s, String examId, String group) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows(s, "examScores", "examId", examId)) {
            if (!absent(x) && (group == null || group.equals(str(x, "group")))) out.add(x);
        }
        return out;
    }

    private static JsonObject row(StubServer s, String examId, String studentId) {
        for (JsonObject x : rows(s, "examScores", "examId", examId)) if (studentId.equals(str(x, "studentId"))) return x;
        return null;
    }

    private static boolean absent(JsonObject row) {
        return row.has("absent") && row.get("absent").getAsBoolean();
    }

    private static boolean hasLevel(JsonObject row) {
        for (JsonElement c : row.getAsJsonArray("courses")) if (c.getAsJsonObject().has("level")) return true;
        return false;
    }

    private static boolean sameClass(StubServer s, JsonObject a, JsonObject b) {
        return str(s.find("students", "id", str(a, "studentId")), "clazzId").equals(str(s.find("students", "id", str(b, "studentId")), "clazzId"));
    }

    /** A course's score, or with level its level score where it has one; null if the row lacks the course. */
    private static Double course(JsonObject row, String name, boolean level) {
        for (JsonElement ce : row.getAsJsonArray("courses")) {
            JsonObject c = ce.getAsJsonObject();
            if (name.equals(str(c, "course"))) return (level && c.has("levelScore") ? c.get("levelScore") : c.get("score")).getAsDouble();
        }
        return null;
    }

    private static double total(JsonObject row, boolean level) {
        double t = 0;
        if (absent(row)) return t;
        for (JsonElement c : row.getAsJsonArray("courses")) t += course(row, str(c.getAsJsonObject(), "course"), level);
        return t;
    }

    private static List<JsonObject> records(StubServer s, String studentId, String type, String termId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows(s, "conductRecords", "studentId", studentId)) {
            if (str(x, "type").equals(type) && (termId == null || termId.equals(str(x, "termId")))) out.add(x);
        }
        return out;
    }

    private static List<JsonObject> rows(StubServer s, String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(table)) if (value != null && value.equals(str(e.getAsJsonObject(), field))) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject named(String field, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        return o;
    }

    /** A field name, or its "level" twin (total -> levelTotal). */
    private static String key(boolean level, String name) {
        return level ? "level" + Character.toUpperCase(name.charAt(0)) + name.substring(1) : name;
    }

    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String pct(double share) {
        return Math.round(share * 100) + "%";
    }
}
