// Stand-in for the school's servers: CommonService and SyllabusService (today, term weeks, a class's lessons by day and week), from terms and lessons.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.str;

public final class ScheduleEndpoints implements Endpoints {
    /** Weekday names as the app's week grid spells them, Monday first. */
    static final List<String> WEEKDAYS = Arrays.asList("MON", "TUES", "WED", "THUR", "FRI", "SAT", "SUN");

    @Override
    public void register(StubServer s) {
        s.get("/family/schedule/currentdate.htm", r -> {
            r.account();
            JsonObject res = new JsonObject();
            res.addProperty("current", today(s).toString());
            return res;
        });
        s.get("/family/schedule/curWeekNum.htm", r -> {
            JsonObject term = term(s, LeaveEndpoints.child(r, r.param("fus"), null));
            JsonArray weeks = new JsonArray();
            LocalDate start = LocalDate.parse(str(term, "start")), today = today(s);
            for (int i = 0; i < term.get("weeks").getAsInt(); i++) {
                LocalDate mon = start.plusWeeks(i), sun = mon.plusDays(6);
                JsonObject w = new JsonObject();
                w.addProperty("weekno", i + 1);
                w.addProperty("starttime", mon.toString());
                w.addProperty("endtime", sun.toString());
                w.addProperty("isactive", today.isBefore(mon) || today.isAfter(sun) ? 0 : 1);
                weeks.add(w);
            }
            return weeks;
        });
        s.get("/family/schedule/oneDayDetailsStudentSchedule.htm", r -> {
            LocalDate day = LocalDate.parse(r.param("date"));
            return schedule(s, r, day, day);
        });
        s.get("/family/schedule/detailsStudentSchedule.htm", r -> {
            LocalDate mon = LocalDate.parse(r.param("date"));
            mon = mon.minusDays(mon.getDayOfWeek().getValue() - 1);
            return schedule(s, r, mon, mon.plusDays(6));
        });
    }

    /** The server's date: the data's "today" when set, else the clock's. */
    static LocalDate today(StubServer s) {
        String t = str(s.data(), "today");
        return t == null ? LocalDate.now() : LocalDate.parse(t);
    }

    /** The school's term begun latest by today (else its first listed). */
    private static JsonObject term(StubServer s, JsonObject student) {
        JsonObject term = null;
        String day = today(s).toString();
        for (JsonElement e : s.list("terms")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "schoolId").equals(str(student, "schoolId")) && (term == null || str(t, "start").compareTo(day) <= 0
                    && (str(term, "start").compareTo(day) > 0 || str(t, "start").compareTo(str(term, "start")) > 0))) term = t;
        }
        if (term == null) throw new Req.Halt(200, StubServer.error("学校未设置学期"));
        return term;
    }

    /** The student's lessons from one day to another (same week), one slot per class period. */
    private static JsonObject schedule(StubServer s, Req r, LocalDate from, LocalDate to) {
        JsonObject student = LeaveEndpoints.child(r, r.header("fus"), r.param("studentId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("lessons")) {
            JsonObject l = e.getAsJsonObject();
            LocalDate day = from.plusDays(WEEKDAYS.indexOf(str(l, "weekday")) - (from.getDayOfWeek().getValue() - 1));
            if (!str(l, "clazzId").equals(str(student, "clazzId")) || day.isBefore(from) || day.isAfter(to)) continue;
            String start = str(l, "start"), end = str(l, "end");
            JsonObject slot = new JsonObject();
            slot.addProperty("weekday", str(l, "weekday"));
            slot.addProperty("courseNode", str(l, "weekday") + "_" + str(l, "node"));
            slot.addProperty("courseDate", day.toString());
            slot.addProperty("courseStartTime", start);
            slot.addProperty("courseEndTime", end);
            LocalDate today = today(s);
            LocalTime now = LocalTime.now();
            slot.addProperty("courseStatus", day.isBefore(today) || day.equals(today) && now.isAfter(LocalTime.parse(end)) ? "PAST"
                    : day.equals(today) && !now.isBefore(LocalTime.parse(start)) ? "NOW" : "FUTURE");
            JsonArray courses = new JsonArray();
            for (JsonElement c : l.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject().deepCopy();
                course.addProperty("currentTime", day + " " + start + "-" + end);
                courses.add(course);
            }
            slot.add("courseList", courses);
            slot.add("showCourse", courses.get(0));
            list.add(slot);
        }
        JsonObject data = new JsonObject();
        data.addProperty("maxNodePerDay", str(term(s, student), "maxNodePerDay"));
        data.add("courseScheduleList", list);
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", data);
        return res;
    }
}
