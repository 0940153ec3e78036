// Stand-in for the school's servers: the IM user's settings (notice silence flag, IMService's user config) and the IM server's users and friends.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.str;

public final class ImEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        for (JsonElement e : s.list("parents")) {
            JsonObject p = e.getAsJsonObject();
            s.im.user(str(p, "userid"), str(p, "username"), s.abs(str(p, "portrait")));
        }
        for (JsonElement e : s.list("imFriends")) {
            String a = str(e.getAsJsonObject(), "userId"), b = str(e.getAsJsonObject(), "friendId");
            s.im.friend(a, b);
            s.im.friend(b, a);
        }
        // silence: 1 = no notices (LoginActivity stores it as AppConfig.setNotify)
        s.get("/im/user/setting.htm", r -> {
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.addProperty("silence", silence(r.account()));
            return res;
        });
        s.get("/im/user/setflag.htm", r -> {
            JsonObject a = r.account();
            if (!"silence".equals(r.param("name"))) return StubServer.error("未知的设置");
            a.addProperty("silence", r.intParam("value", 0) == 1 ? 1 : 0);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.addProperty("reason", "设置成功");
            return res;
        });
        // configType 1: the IM service's user config (UserConfig.MSG_NOTIFY)
        s.get("/info/listconfigs.htm", r -> {
            JsonObject a = r.account(), res = new JsonObject();
            if (r.intParam("configType", 0) == 1) res.addProperty("msgNotify", String.valueOf(silence(a) == 0));
            return res;
        });
    }

    private static int silence(JsonObject account) {
        return account.has("silence") ? account.get("silence").getAsInt() : 0;
    }
}
