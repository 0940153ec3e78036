// Stand-in for the school's servers: MessengerService's letters to pupils (electronSubmit -1 no reply, 0 reply, 1 two-option vote, 2 confirm only) and each pupil's read flag and reply, from letters.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stubserver.StubServer.str;

public final class LetterEndpoints implements Endpoints {
    private static final int PAGE = 15;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public void register(StubServer s) {
        s.get("/zkscapp/letter/stulListLetter", r -> {
            JsonObject student = student(r);
            String day = r.param("queryTime", "");
            JsonArray page = new JsonArray();
            int skip = (Math.max(r.intParam("currentPage", 1), 1) - 1) * PAGE;
            JsonArray all = s.list("letters");
            for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                JsonObject l = all.get(i).getAsJsonObject();
                JsonObject mine = mine(l, student);
                if (mine == null || !str(l, "voTime").startsWith(day) || skip-- > 0) continue;
                JsonObject v = new JsonObject();
                for (String k : new String[]{"id", "title", "content", "filePath", "voTime", "userName"}) v.add(k, l.get(k));
                v.add("readStatus", mine.get("readStatus"));
                page.add(v);
            }
            JsonObject data = new JsonObject();
            data.addProperty("currentPage", r.intParam("currentPage", 1));
            data.add("data", page);
            return ok(data);
        });
        s.get("/zkscapp/letter/stuViewLetter", r -> {
            JsonObject student = student(r);
            JsonObject l = letter(s, r, student);
            JsonObject mine = mine(l, student);
            if (mine.get("readStatus").getAsInt() == 1) mine.addProperty("readStatus", 2);
            JsonObject v = l.deepCopy();
            v.remove("stuLetters");
            v.add("stuLetter", mine);
            return ok(v);
        });
        s.get("/zkscapp/letter/updateStuReadFlag", r -> {
            JsonObject student = student(r);
            JsonObject l = letter(s, r, student);
            if (l.get("electronSubmit").getAsInt() != 2) return StubServer.error("该信件需要回复");
            reply(mine(l, student), r);
            return ok(null);
        });
        s.post("/zkscapp/letter/stuSaveLetter", r -> {
            JsonObject account = r.account();
            JsonObject student = student(r);
            JsonObject l = s.find("letters", "id", r.param("letterId"));
            JsonObject mine = l == null || !str(l, "schoolId").equals(r.param("school")) ? null : mine(l, student);
            if (mine == null) return StubServer.error("信件不存在");
            int type = l.get("electronSubmit").getAsInt();
            if (type == -1) return StubServer.error("该信件无需回复");
            if (mine.get("readStatus").getAsInt() == 3) return StubServer.error("已经回复过了");
            String vote = r.param("voteStatus", "");
            if (type == 1 && !vote.equals("1") && !vote.equals("2")) return StubServer.error("请选择投票选项");
            if (r.param("content", "").isEmpty() && r.param("signature", "").isEmpty() && r.param("filePath", "").isEmpty()) {
                return StubServer.error("回复内容不能为空");
            }
            for (String k : new String[]{"content", "signature", "filePath", "fileName", "voteStatus"}) mine.addProperty(k, r.param(k, ""));
            mine.add("userName", account.get("username"));
            reply(mine, r);
            return ok(null);
        });
    }

    /** Marks the pupil's copy answered (readStatus 3) from this device at this time. */
    private static void reply(JsonObject mine, Req r) {
        mine.addProperty("readStatus", 3);
        mine.addProperty("voTime", LocalDateTime.now().format(TIME));
        mine.addProperty("mobilePlatform", r.param("mobilePlatform"));
        mine.addProperty("phoneModel", r.param("phoneModel"));
    }

    private static JsonObject student(Req r) {
        JsonObject student = LeaveEndpoints.child(r, null, r.param("studentId"));
        if (!str(student, "schoolId").equals(r.param("school"))) throw new Req.Halt(200, StubServer.error("学校不匹配"));
        return student;
    }

    private static JsonObject letter(StubServer s, Req r, JsonObject student) {
        JsonObject l = s.find("letters", "id", r.param("id"));
        if (l == null || mine(l, student) == null) throw new Req.Halt(200, StubServer.error("内容已失效或已被清理~"));
        return l;
    }

    /** The pupil's copy of the letter (read flag and reply), or null when it was not sent to them. */
    private static JsonObject mine(JsonObject l, JsonObject student) {
        for (JsonElement e : l.getAsJsonArray("stuLetters")) {
            if (str(e.getAsJsonObject(), "studentId").equals(str(student, "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", data);
        return res;
    }
}
