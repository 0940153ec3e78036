// Stand-in for the school's servers: sign-up with a school's invite code (RegisterActivity, RegistNextActivity), adding a parent account bound to a child found by name and ID card.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

import static stubserver.StubServer.str;

public final class RegisterEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        s.get("/login/user/familyApp.htm", r -> {
            JsonObject school = s.find("schools", "inviteCode", r.param("code")), res = new JsonObject();
            if (school == null) {
                res.addProperty("result", 1);
                res.addProperty("reason", "邀请码错误！");
                return res;
            }
            res.addProperty("result", 0);
            res.addProperty("url", s.url());
            res.add("school", school.get("id"));
            return res;
        });
        s.get("/zksc/front/userdict/listBySchool.htm", r -> {
            JsonArray res = new JsonArray();
            for (JsonElement e : s.list("dicts")) {
                JsonObject d = e.getAsJsonObject();
                if (Objects.equals(str(d, "type"), r.param("type")) && Objects.equals(str(d, "schoolId"), r.param("school"))) res.add(d);
            }
            return res;
        });
        s.get("/family/family/info.htm", r -> {
            JsonObject school = s.find("schools", "inviteCode", r.param("code"));
            if (school == null) return FamilyEndpoints.status(0, "邀请码错误！");
            String tel = r.param("tel", "");
            if (s.find("parents", "phone", tel) != null || s.find("parents", "loginId", tel) != null) return FamilyEndpoints.status(0, "该手机号已注册");
            JsonObject st = null, rel = s.find("dicts", "id", r.param("sturelation"));
            for (JsonElement e : s.list("students")) {
                JsonObject x = e.getAsJsonObject();
                if (str(x, "schoolId").equals(str(school, "id")) && str(x, "idCard").equals(r.param("stucard")) && str(x, "name").equals(r.param("stuname"))) st = x;
            }
            if (st == null) return FamilyEndpoints.status(0, "未找到该学生，请核对学生姓名和身份证号");
            if (rel == null || !"stu.family.member".equals(str(rel, "type"))) return FamilyEndpoints.status(0, "请选择与学生关系！");
            int userid = 0, fusId = 0;
            for (JsonElement e : s.list("parents")) {
                userid = Math.max(userid, e.getAsJsonObject().get("userid").getAsInt());
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) fusId = Math.max(fusId, c.getAsJsonObject().get("fusId").getAsInt());
            }
            JsonObject child = new JsonObject(), a = new JsonObject();
            child.add("studentId", st.get("id"));
            child.addProperty("fusId", String.valueOf(fusId + 1));
            child.add("relation", rel.get("value"));
            child.addProperty("isDefault", true);
            JsonArray children = new JsonArray();
            children.add(child);
            a.addProperty("userid", userid + 1);
            a.addProperty("loginId", tel);
            a.addProperty("phone", tel);
            a.addProperty("password", r.param("password"));
            a.addProperty("username", r.param("name"));
            a.addProperty("roles", 8);
            a.addProperty("portrait", "");
            a.addProperty("personpic", "");
            a.add("children", children);
            a.addProperty("qq", r.param("qq", ""));
            a.addProperty("weixin", r.param("weichat", ""));
            s.list("parents").add(a);
            return FamilyEndpoints.status(1, null);
        });
    }
}
