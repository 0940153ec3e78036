// Stand-in for the school's servers: GoodHabitService's habit types, records (type 1 school, 2 home) and their statistics, from habitTypes and habits.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.str;

public final class HabitEndpoints implements Endpoints {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        s.get("/zkscapp/habit/habitGetHabitList", r -> {
            r.account();
            JsonArray data = new JsonArray();
            for (JsonElement e : s.list("habitTypes")) {
                if (str(e.getAsJsonObject(), "schoolId").equals(r.param("schoolId"))) data.add(e);
            }
            return ok(data);
        });
        s.get("/zkscapp/habit/habitStatisticsStudent", r -> {
            String userId = str(r.account(), "userid");
            JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
            String type = r.param("type");
            LocalDate[] range = range(r.intParam("dateType", 1));
            int lastId = r.intParam("lastId", 0);
            JsonObject counts = new JsonObject();
            for (JsonElement e : s.list("habitTypes")) {
                if (str(e.getAsJsonObject(), "schoolId").equals(str(student, "schoolId"))) counts.addProperty(str(e.getAsJsonObject(), "name"), 0);
            }
            JsonArray list = new JsonArray();
            JsonArray all = s.list("habits");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject h = all.get(i).getAsJsonObject();
                LocalDate day = LocalDate.parse(str(h, "habitDate"));
                if (!str(h, "studentId").equals(str(student, "id")) || !str(h, "type").equals(type)
                        || day.isBefore(range[0]) || day.isAfter(range[1])) continue;
                JsonObject t = s.find("habitTypes", "id", str(h, "habitTypeId"));
                counts.addProperty(str(t, "name"), counts.get(str(t, "name")).getAsInt() + 1);
                int id = h.get("id").getAsInt();
                if (list.size() < PAGE && (lastId == 0 || id < lastId)) {
                    JsonObject v = h.deepCopy();
                    v.addProperty("habitId", id);
                    v.addProperty("habitName", str(t, "name"));
                    v.addProperty("icon", s.abs(str(t, "icon")));
                    v.addProperty("studentName", str(student, "name"));
                    v.addProperty("isDelete", "2".equals(type) && userId.equals(str(h, "userId")) ? 1 : 0);
                    list.add(v);
                }
            }
            JsonArray map = new JsonArray();
            for (String name : counts.keySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("habitName", name);
                c.add("count", counts.get(name));
                map.add(c);
            }
            JsonObject data = new JsonObject();
            data.add("studentId", student.get("id"));
            data.add("studentName", student.get("name"));
            data.add("map", map);
            data.add("list", list);
            return ok(data);
        });
        s.post("/zkscapp/habit/habitAdd", r -> {
            JsonObject account = r.account();
            JsonObject t = s.find("habitTypes", "id", r.param("id"));
            if (t == null || !str(t, "schoolId").equals(r.param("schoolId"))) return StubServer.error("没有该习惯");
            String description = r.param("description", "");
            if (description.length() > 500) return StubServer.error("内容不能超过500字");
            JsonArray all = s.list("habits");
            for (String studentId : r.param("studentIds", "").split(",")) {
                JsonObject student = LeaveEndpoints.child(r, null, studentId);
                JsonObject h = new JsonObject();
                h.addProperty("id", all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
                h.add("studentId", student.get("id"));
                h.addProperty("type", "2");
                h.add("habitTypeId", t.get("id"));
                h.addProperty("description", description);
                h.addProperty("picture", r.param("picture", ""));
                h.add("userId", account.get("userid"));
                h.add("creator", account.get("username"));
                h.addProperty("habitDate", LocalDate.now().toString());
                h.addProperty("createTime", LocalDateTime.now().format(LeaveEndpoints.TIME));
                all.add(h);
            }
            return ok(null);
        });
        s.post("/zkscapp/habit/habitDelete", r -> {
            String userId = str(r.account(), "userid");
            List<String> ids = Arrays.asList(r.param("ids", "").split(","));
            JsonArray all = s.list("habits");
            int before = all.size();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject h = all.get(i).getAsJsonObject();
                if (ids.contains(str(h, "id")) && userId.equals(str(h, "userId"))) all.remove(i);
            }
            return before == all.size() ? StubServer.error("记录不存在或不能删除") : ok(null);
        });
    }

    /** dateType 1 today, 2 this week, 3 last week, 4 this month, 5 last month: first and last day. */
    private static LocalDate[] range(int dateType) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate first = today.withDayOfMonth(1);
        switch (dateType) {
            case 2: return new LocalDate[]{monday, monday.plusDays(6)};
            case 3: return new LocalDate[]{monday.minusWeeks(1), monday.minusDays(1)};
            case 4: return new LocalDate[]{first, first.plusMonths(1).minusDays(1)};
            case 5: return new LocalDate[]{first.minusMonths(1), first.minusDays(1)};
            default: return new LocalDate[]{today, today};
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", data);
        return res;
    }
}
