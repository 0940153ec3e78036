// Stand-in for the school's servers: SSO sign-in of LoginActivity (password or SMS code, expired password), against the parents' accounts.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static stubserver.StubServer.str;

public final class LoginEndpoints implements Endpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer s) {
        // type: 0 account, 1 phone, 2 e-mail (LoginActivity.login)
        s.post("/sso/app/user/login", r -> {
            String type = r.param("type", "0");
            String field = type.equals("1") ? "phone" : type.equals("2") ? "email" : "loginId";
            JsonObject a = s.find("parents", field, r.param("loginId"));
            String password = r.param("password"), code = r.param("validateCode");
            if (a == null) {
                return fail(3, "账号不存在");
            }
            String device = r.param("device");
            if (code != null) {
                // code_<userid>: the app's remembered SMS sign-in, good on the device that last signed in by code
                if (!(code.equals("code_" + str(a, "userid")) && device != null && device.equals(str(a, "codeDevice")))) {
                    JsonObject sent = s.find("smsCodes", "phone", str(a, "phone"));
                    if (sent == null || !code.equals(str(sent, "code"))) return fail(6, "验证码错误或已失效");
                    s.list("smsCodes").remove(sent);
                    a.addProperty("codeDevice", device);
                }
            } else if (password == null || !password.equals(str(a, "password"))) {
                return fail(2, "用户名或密码错误");
            }
            if (a.has("locked") && a.get("locked").getAsBoolean()) {
                return fail(4, "账号已被锁定，请联系学校管理员");
            }
            if (code == null && a.has("passwordExpired") && a.get("passwordExpired").getAsBoolean()) {
                a.addProperty("uuidChange", UUID.randomUUID().toString());
                JsonObject res = fail(1, "密码已过期，请修改密码");
                res.add("uuidChange", a.get("uuidChange"));
                return res;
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
        // SMS code for a phone's code sign-in; data.code 0 = sent
        s.post("/sso/app/user/sendSmsValidateCode", r -> {
            String phone = r.param("phone");
            JsonObject res = new JsonObject(), data = new JsonObject();
            res.add("data", data);
            if (s.find("parents", "phone", phone) == null) {
                data.addProperty("code", 1);
                res.addProperty("reason", "该手机号未注册");
                return res;
            }
            s.list("smsCodes").remove(s.find("smsCodes", "phone", phone));
            JsonObject sent = new JsonObject();
            sent.addProperty("phone", phone);
            sent.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            s.list("smsCodes").add(sent);
            System.out.println("SMS to " + phone + ": " + str(sent, "code")); // the stand-in's text message
            data.addProperty("code", 0);
            return res;
        });
        // new password after an expired-password sign-in (its uuidChange)
        s.post("/sso/forgetPwd/phone/changePassword", r -> {
            JsonObject a = s.find("parents", "uuidChange", r.param("uuidChange"));
            String pwd = r.param("pwd");
            JsonObject res = new JsonObject();
            if (a == null || pwd == null || pwd.isEmpty() || !pwd.equals(r.param("pwdSure"))) {
                res.addProperty("status", 0);
                res.addProperty("reason", a == null ? "修改链接已失效，请重新登录" : "两次密码不一致！");
                return res;
            }
            a.addProperty("password", pwd);
            a.remove("passwordExpired");
            a.remove("uuidChange");
            res.addProperty("status", 1);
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
