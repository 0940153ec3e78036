// Stand-in for the school's servers: the family's children (bind by ID card, detail, certificates, portrait, unbind), profile and password, phone book and feedback; from parents, students, classes, certificates, familyContacts and feedbacks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.str;

public final class FamilyEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        s.get("/family/family/getBindStudentList.htm", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.account().getAsJsonArray("children")) {
                JsonObject c = e.getAsJsonObject(), st = s.find("students", "id", str(c, "studentId")), o = new JsonObject();
                o.add("fusId", c.get("fusId"));
                o.add("relation", c.get("relation"));
                o.add("isSelter", c.get("isDefault"));
                o.add("studentId", st.get("id"));
                o.add("studentUserId", st.get("userId"));
                for (String f : new String[]{"name", "schoolId", "clazzId"}) o.add(f, st.get(f));
                o.addProperty("portrait", s.abs(str(st, "portrait")));
                list.add(o);
            }
            JsonObject res = status(1, null);
            res.add("objData", list);
            return res;
        });
        s.post("/family/family/bindStuByFamilyUser.htm", r -> {
            JsonArray mine = r.account().getAsJsonArray("children");
            JsonObject st = s.find("students", "idCard", r.param("stucard"));
            if (st == null) return status("0", "未找到该身份证号对应的学生");
            int fus = 0;
            for (JsonElement e : mine) if (str(e.getAsJsonObject(), "studentId").equals(str(st, "id"))) return status("0", "已绑定该孩子");
            for (JsonElement p : s.list("parents")) {
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("children")) fus = Math.max(fus, e.getAsJsonObject().get("fusId").getAsInt());
            }
            JsonObject c = new JsonObject();
            c.add("studentId", st.get("id"));
            c.addProperty("fusId", String.valueOf(fus + 1));
            c.addProperty("relation", "家长");
            c.addProperty("isDefault", mine.size() == 0);
            mine.add(c);
            return status("1", "绑定成功");
        });
        s.get("/family/family/unbindStudent.htm", r -> r.account().getAsJsonArray("children").asList()
                .removeIf(e -> str(e.getAsJsonObject(), "fusId").equals(r.param("fusId"))) ? status("1", "解绑成功") : status("0", "未绑定该孩子"));
        // The new portrait waits for the school's check (portraitStatus 1).
        s.get("/family/family/updateBindedStudent.htm", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            if (!str(st, "schoolId").equals(r.param("schoolId"))) return status("0", "学校不匹配");
            st.addProperty("portrait", r.param("portrait", ""));
            st.addProperty("portraitStatus", 1);
            return status("1", "修改成功");
        });
        // Read both as MyChild (the detail) and as Result (portraitStatus).
        s.get("/family/app/getStudentInfo.htm", r -> {
            JsonObject st = LeaveEndpoints.child(r, r.param("fus"), r.param("studentId")), res = status(1, null);
            JsonObject cls = s.find("classes", "id", str(st, "clazzId"));
            res.add("studentCode", st.get("code"));
            res.add("studentName", st.get("name"));
            res.addProperty("portrait", s.abs(str(st, "portrait")));
            res.add("sex", st.get("sex"));
            res.add("dormName", st.get("dormName"));
            res.add("portraitStatus", st.get("portraitStatus"));
            res.add("className", cls.get("name"));
            res.add("masterName", cls.get("masterName"));
            res.add("schoolName", s.find("schools", "id", str(st, "schoolId")).get("name"));
            return res;
        });
        s.get("/family/app/getCertificates.htm", r -> {
            JsonObject st = s.find("students", "code", r.param("studentCode"));
            if (st == null) return StubServer.error("学生不存在");
            LeaveEndpoints.child(r, null, str(st, "id"));
            Map<String, JsonArray> types = new LinkedHashMap<>();
            for (JsonElement e : s.list("certificates")) {
                JsonObject c = e.getAsJsonObject(), o = new JsonObject();
                if (!str(c, "studentId").equals(str(st, "id"))) continue;
                o.add("certificate_number", c.get("number"));
                o.add("certificate_date", c.get("date"));
                types.computeIfAbsent(str(c, "type"), k -> new JsonArray()).add(o);
            }
            JsonArray data = new JsonArray();
            types.forEach((t, l) -> {
                JsonObject o = new JsonObject();
                o.addProperty("certificate_type_name", t);
                o.add("list", l);
                data.add(o);
            });
            JsonObject res = status(1, null);
            res.add("data", data);
            return res;
        });
        s.get("/family/app/getFamilyInfo.htm", r -> {
            JsonObject a = me(r), res = new JsonObject(), link = null;
            for (JsonElement e : a.getAsJsonArray("children")) {
                JsonObject c = e.getAsJsonObject();
                if (r.param("fus") == null ? c.get("isDefault").getAsBoolean() : r.param("fus").equals(str(c, "fusId"))) link = c;
            }
            res.addProperty("result", 0);
            res.add("loginId", a.get("loginId"));
            res.add("nickname", a.get("username"));
            res.addProperty("portrait", s.abs(str(a, "portrait")));
            for (String f : new String[]{"qq", "weixin", "address"}) res.add(f, a.get(f));
            if (link != null) res.add("relation", link.get("relation"));
            return res;
        });
        // An empty field is left as it is; a blank one (" ") clears it.
        s.post("/family/app/updateFamilyInfo.htm", r -> {
            JsonObject a = me(r), res = new JsonObject();
            for (String f : new String[]{"qq", "weixin", "address", "portrait"}) {
                if (!r.param(f, "").isEmpty()) a.addProperty(f, r.param(f).trim());
            }
            res.addProperty("result", 0);
            return res;
        });
        // The parents record LoginEndpoints signs in against.
        s.post("/family/app/updatePwd.htm", r -> {
            JsonObject a = r.account(), res = new JsonObject();
            if (!r.param("oldPwd", "").equals(str(a, "password"))) return StubServer.error("原密码不正确");
            if (!r.param("newPwd", "").matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$")) return StubServer.error("密码需为8-24位字母和数字组合");
            a.addProperty("password", r.param("newPwd"));
            res.addProperty("result", 0);
            res.addProperty("reason", "修改成功");
            return res;
        });
        // The phone book the children's class board dials; none yet answers status 0.
        s.get("/family/address/list", r -> {
            JsonObject a = r.account();
            JsonArray data = new JsonArray();
            for (JsonElement e : s.list("familyContacts")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (!str(c, "userid").equals(str(a, "userid"))) continue;
                c.remove("userid");
                c.addProperty("portrait", s.abs(str(c, "portrait")));
                data.add(c);
            }
            if (data.size() == 0) return StubServer.error("还没有联系人");
            JsonObject res = status(1, null);
            res.add("data", data);
            return res;
        });
        s.post("/family/address/save", r -> {
            JsonObject a = r.account(), c;
            if (r.param("name", "").trim().isEmpty() || !r.param("phone", "").matches("1\\d{10}")) return StubServer.error("请填写姓名和正确的手机号");
            if (r.param("id", "").isEmpty()) {
                (c = new JsonObject()).addProperty("id", String.valueOf(nextId(s, "familyContacts")));
                s.list("familyContacts").add(c);
                c.add("userid", a.get("userid"));
            } else if ((c = contact(s, r, a)) == null) {
                return StubServer.error("联系人不存在");
            }
            c.addProperty("name", r.param("name").trim());
            c.addProperty("phone", r.param("phone"));
            c.addProperty("portrait", r.param("portrait", ""));
            return status(1, "保存成功");
        });
        s.post("/family/address/delete", r -> s.list("familyContacts").remove(contact(s, r, r.account())) ? status(1, "删除成功") : StubServer.error("联系人不存在"));
        // FeedbackActivity reads status 0 as done (data = the new message's id), anything else as failed.
        s.get("/feedback/app/userList", r -> {
            JsonObject a = feedbacker(r), res = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement e : s.list("feedbacks")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "creator").equals(str(a, "userid")) && str(f, "sysName").equals(r.param("sysName"))) data.add(f);
            }
            res.add("data", data);
            return res;
        });
        s.get("/feedback/app/add", r -> {
            JsonObject a = feedbacker(r), f = new JsonObject();
            String text = r.param("description", ""), pic = r.param("pic", "");
            if (!str(a, "userid").equals(r.param("creator"))) return status(1, "用户不匹配");
            if (text.trim().isEmpty() && pic.isEmpty()) return status(1, "发送内容不能为空");
            int id = nextId(s, "feedbacks");
            f.addProperty("id", id);
            f.add("creator", a.get("userid"));
            for (String k : new String[]{"sysName", "msgType", "phone"}) f.addProperty(k, r.param(k, ""));
            f.addProperty("description", text);
            f.addProperty("pic", pic);
            f.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.list("feedbacks").add(f);
            JsonObject res = status(0, null);
            res.addProperty("data", String.valueOf(id));
            return res;
        });
        s.get("/feedback/app/remove", r -> {
            JsonObject f = s.find("feedbacks", "id", r.param("id"));
            if (f == null || !str(f, "creator").equals(str(feedbacker(r), "userid")) || !"1".equals(str(f, "msgType"))) return status(1, "删除失败");
            s.list("feedbacks").remove(f);
            return status(0, null);
        });
    }

    /** The signed-in parent, whose account (loginId, phone or e-mail) the tel parameter must name. */
    private static JsonObject me(Req r) {
        JsonObject a = r.account();
        String tel = r.param("tel", "");
        if (!tel.equals(str(a, "loginId")) && !tel.equals(str(a, "phone")) && !tel.equals(str(a, "email"))) {
            throw new Req.Halt(200, StubServer.error("账号不匹配"));
        }
        return a;
    }

    /** The signed-in parent; else ends with the feedback API's failure (status 1, reason), since its status 0 is success. */
    private static JsonObject feedbacker(Req r) {
        return r.account(status(1, "登录已失效，请重新登录"));
    }

    private static JsonObject contact(StubServer s, Req r, JsonObject account) {
        JsonObject c = s.find("familyContacts", "id", r.param("id"));
        return c != null && str(c, "userid").equals(str(account, "userid")) ? c : null;
    }

    static int nextId(StubServer s, String table) {
        int id = 1;
        for (JsonElement e : s.list(table)) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        return id;
    }

    static JsonObject status(Object status, String reason) {
        JsonObject o = new JsonObject();
        if (status instanceof Number) o.addProperty("status", (Number) status);
        else o.addProperty("status", (String) status);
        o.addProperty("reason", reason);
        return o;
    }
}
