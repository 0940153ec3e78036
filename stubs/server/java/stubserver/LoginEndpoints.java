// Stand-in for the school's servers: SSO sign-in of LoginActivity, against the parents' accounts.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.str;

public final class LoginEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        // type: 0 account, 1 phone, 2 e-mail (LoginActivity.login)
        s.post("/sso/app/user/login", r -> {
            String type = r.param("type", "0");
            String field = type.equals("1") ? "phone" : type.equals("2") ? "email" : "loginId";
            JsonObject a = s.find("parents", field, r.param("loginId"));
            String password = r.param("password");
            if (a == null || password == null || !password.equals(str(a, "password"))) {
                return fail(2, "用户名或密码错误");
            }
            if (a.has("locked") && a.get("locked").getAsBoolean()) {
                return fail(4, "账号已被锁定，请联系学校管理员");
            }
            JsonObject res = new JsonObject();
            res.addProperty("result", 0);
            res.add("roles", a.get("roles"));
            res.add("userid", a.get("userid"));
            res.add("username", a.get("username"));
            res.addProperty("portrait", s.abs(str(a, "portrait")));
            res.addProperty("personpic", s.abs(str(a, "personpic")));
            res.addProperty("session", s.newSession(a));
            res.addProperty("url", s.url());
            res.addProperty("socket", "127.0.0.1:" + s.imPort());
            return res;
        });
    }

    private static JsonObject fail(int loginErrorStatus, String reason) {
        JsonObject res = new JsonObject();
        res.addProperty("result", 1);
        res.addProperty("loginErrorStatus", loginErrorStatus);
        res.addProperty("reason", reason);
        return res;
    }
}
