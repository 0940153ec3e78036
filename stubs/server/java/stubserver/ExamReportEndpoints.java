// Stand-in for the school's servers: exam reports, their report pages and wrong-question books (AchievementActivity, ExaminationReporActivity, WrongQuestionActivity), from exams, examScores, classes and wrongBooks; the books are PDFs made from their records.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.str;

public final class ExamReportEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        // A child's exams, newest first, filtered by a part of the name and by a date range (yyyy-MM-dd, either end may be empty).
        s.get("/zhjxgate/basedataapi/family/exam/getExam", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            String from = r.param("startDate", ""), to = r.param("endDate", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("examScores")) {
                JsonObject x = e.getAsJsonObject(), exam = s.find("exams", "id", str(x, "examId"));
                String date = str(exam, "testTime");
                if (!str(x, "studentId").equals(str(st, "id")) || !str(exam, "name").contains(r.param("examName", ""))
                        || !from.isEmpty() && date.compareTo(from) < 0 || !to.isEmpty() && date.compareTo(to) > 0) continue;
                JsonObject o = new JsonObject();
                o.add("id", exam.get("id"));
                o.addProperty("exam_id", str(exam, "id"));
                o.add("exam_name", exam.get("name"));
                o.addProperty("exam_date", date);
                o.add("grade", s.find("classes", "id", str(st, "clazzId")).get("grade"));
                o.addProperty("is_view", x.has("courses") ? 1 : 0);
                if (x.has("courses")) {
                    List<JsonObject> cs = courses(x);
                    cs.sort(Comparator.comparing((JsonObject c) -> c.get("score").getAsDouble()).reversed());
                    List<String> names = new ArrayList<>();
                    cs.forEach(c -> names.add(str(c, "course")));
                    o.addProperty("sum_score", total(x));
                    o.addProperty("sort_subject", String.join(",", names));
                    o.addProperty("adv_subject", names.get(0));
                    o.addProperty("week_subject", names.get(names.size() - 1));
                }
                rows.add(o);
            }
            rows.sort(Comparator.comparing((JsonObject o) -> str(o, "exam_date")).reversed());
            JsonArray data = new JsonArray();
            rows.forEach(data::add);
            JsonObject res = FamilyEndpoints.status(1, null);
            JsonElement open = s.find("schools", "id", str(st, "schoolId")).get("wrongBookOpen");
            res.addProperty("is_open", open != null && open.getAsBoolean() ? 1 : 0);
            res.add("data", data);
            return res;
        });
        // One row per subject (with its wrong-question book when there is one), then the total.
        s.get("/zhjxgate/basedataapi/family/exam/getSubjectScore", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId")), x = score(s, r.param("examId"), str(st, "id"));
            if (x == null || !x.has("courses")) return StubServer.error("暂无该考试的成绩");
            JsonArray data = new JsonArray();
            List<JsonObject> cs = courses(x);
            for (int i = 0; i <= cs.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.addProperty("subject_name", i < cs.size() ? str(cs.get(i), "course") : "总分");
                o.addProperty("student_score", i < cs.size() ? str(cs.get(i), "score") : total(x));
                if (i < cs.size() && book(s, x, str(cs.get(i), "course")) != null) {
                    o.addProperty("wrong_url", s.url() + "/wrongbook/" + str(x, "examId") + "-" + str(st, "id") + "-" + (i + 1) + ".pdf");
                }
                data.add(o);
            }
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", data);
            return res;
        });
        // The report page an exam row opens: each subject's score and rank among the exam's sitters, then the total's.
        s.get("/parentapp/examreport/examreportDetail", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId")), x = score(s, r.param("examId"), str(st, "id"));
            if (x == null || !x.has("courses")) return WebEndpoints.html(r, "暂无该考试的成绩", "");
            JsonObject exam = s.find("exams", "id", str(x, "examId"));
            StringBuilder b = new StringBuilder("<p>" + WebEndpoints.esc(str(exam, "testTime")) + "</p><ul>");
            for (JsonObject c : courses(x)) {
                b.append("<li>").append(WebEndpoints.esc(str(c, "course"))).append("：").append(str(c, "score")).append("分，第").append(rank(s, x, str(c, "course"))).append("名</li>");
            }
            return WebEndpoints.html(r, str(exam, "name"), b.append("<li>总分：").append(total(x)).append("分，第").append(rank(s, x, null)).append("名</li></ul>").toString());
        });
        // {exam}-{student}-{subject no.}.pdf; fetched by the app's downloader, which sends no session.
        s.get("/wrongbook/{file}", r -> {
            String[] p = r.pathVar("file").replaceFirst("\\.pdf$", "").split("-");
            JsonObject x = p.length == 3 ? score(s, p[0], p[1]) : null, b = null;
            int n = p.length == 3 ? Integer.parseInt(p[2]) : 0;
            if (x != null && x.has("courses") && n >= 1 && n <= courses(x).size()) b = book(s, x, str(courses(x).get(n - 1), "course"));
            if (b == null) throw new Req.Halt(404, StubServer.error("文件不存在"));
            r.exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            return pdf("Wrong questions - exam " + p[0] + ", student " + s.find("students", "id", p[1]).get("code").getAsString() + ", subject " + n,
                    "Questions: " + b.get("questions").toString().replaceAll("[\\[\\]]", "").replace(",", ", "));
        });
    }

    private static JsonObject score(StubServer s, String examId, String studentId) {
        for (JsonElement e : s.list("examScores")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "examId").equals(examId) && str(x, "studentId").equals(studentId)) return x;
        }
        return null;
    }

    /** 1 + the exam's sitters who scored higher, in the course or (null) in total. */
    private static int rank(StubServer s, JsonObject x, String course) {
        int rank = 1;
        for (JsonElement e : s.list("examScores")) {
            JsonObject y = e.getAsJsonObject();
            if (str(y, "examId").equals(str(x, "examId")) && y.has("courses") && value(y, course) > value(x, course)) rank++;
        }
        return rank;
    }

    private static double value(JsonObject x, String course) {
        if (course == null) return Double.parseDouble(total(x));
        for (JsonObject c : courses(x)) if (str(c, "course").equals(course)) return c.get("score").getAsDouble();
        return -1;
    }

    private static JsonObject book(StubServer s, JsonObject x, String course) {
        for (JsonElement e : s.list("wrongBooks")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "examId").equals(str(x, "examId")) && str(b, "studentId").equals(str(x, "studentId")) && str(b, "course").equals(course)) return b;
        }
        return null;
    }

    private static List<JsonObject> courses(JsonObject x) {
        List<JsonObject> l = new ArrayList<>();
        x.getAsJsonArray("courses").forEach(c -> l.add(c.getAsJsonObject()));
        return l;
    }

    private static String total(JsonObject x) {
        double sum = 0;
        for (JsonObject c : courses(x)) sum += c.get("score").getAsDouble();
        return sum % 1 == 0 ? String.valueOf((long) sum) : String.valueOf(sum);
    }

    /** A one-page PDF showing the lines (ASCII) in Helvetica. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("[()\\\\]", "\\\\$0")).append(") '");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int p : at) out.append(String.format("%010d 00000 n \n", p));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
