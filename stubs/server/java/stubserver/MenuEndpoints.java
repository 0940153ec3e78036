// Stand-in for the school's servers: the home modules and each parent's order of them (appFunctions, appFunctionSorts), news subscriptions (subscriptions, userSubscriptions) and the favourites list (WebEndpoints' collects).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.str;

public final class MenuEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        // A parent's saved order (modules left out of it stay hidden), else every module.
        s.get("/zkscapp/appfunction/family/getAppFunction", r -> {
            JsonObject sort = sortOf(s, user(r));
            JsonArray data = new JsonArray();
            if (sort == null) s.list("appFunctions").forEach(e -> data.add(menu(s, e.getAsJsonObject())));
            else sort.getAsJsonArray("keys").forEach(k -> data.add(menu(s, s.find("appFunctions", "functionKey", k.getAsString()))));
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", data);
            return res;
        });
        s.post("/zkscapp/appfunction/family/saveAppFunctionUserSort", r -> {
            String userid = user(r);
            JsonArray keys = new JsonArray();
            for (String k : r.param("functionKey", "").split(",")) {
                if (s.find("appFunctions", "functionKey", k) == null) return StubServer.error("未知的功能：" + k);
                keys.add(k);
            }
            JsonObject sort = sortOf(s, userid);
            if (sort == null) {
                s.list("appFunctionSorts").add(sort = new JsonObject());
                sort.addProperty("userid", userid);
            }
            sort.add("keys", keys);
            return FamilyEndpoints.status(1, null);
        });
        // The channels a parent subscribed to, in the parent's order.
        s.get("/subscription/getCurrentSubscription", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject u : mine(s, r.account())) {
                JsonObject c = s.find("subscriptions", "id", str(u, "subscriptionId")), o = new JsonObject();
                o.add("id", u.get("id"));
                o.add("subscriptionId", c.get("id"));
                o.add("name", c.get("name"));
                o.addProperty("portrait", s.abs(str(c, "portrait")));
                o.addProperty("url", s.abs(str(c, "url")));
                data.add(o);
            }
            return channels(data);
        });
        s.get("/subscription/page/{id}", r -> {
            JsonObject c = s.find("subscriptions", "id", r.pathVar("id"));
            if (c == null) throw new Req.Halt(404, StubServer.error("频道不存在"));
            return WebEndpoints.html(r, str(c, "name"), "<p>" + WebEndpoints.esc(str(c, "content")) + "</p>");
        });
        s.get("/subscription/getAllSubscription", r -> {
            r.account();
            JsonArray all = s.list("subscriptions"), data = new JsonArray();
            int size = r.intParam("pageSize", 10), from = r.intParam("currentPage", 0) * size;
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                JsonObject o = all.get(i).getAsJsonObject().deepCopy();
                o.addProperty("portrait", s.abs(str(o, "portrait")));
                data.add(o);
            }
            return channels(data);
        });
        s.post("/subscription/addSubscription", r -> {
            JsonObject a = r.account();
            String id = r.param("subscriptionId");
            if (s.find("subscriptions", "id", id) == null) return FamilyEndpoints.status(2, "订阅号不存在");
            for (JsonObject u : mine(s, a)) if (str(u, "subscriptionId").equals(id)) return FamilyEndpoints.status(2, "已订阅");
            JsonObject u = new JsonObject();
            u.addProperty("id", FamilyEndpoints.nextId(s, "userSubscriptions"));
            u.add("userid", a.get("userid"));
            u.addProperty("subscriptionId", Integer.parseInt(id));
            s.list("userSubscriptions").add(u);
            return FamilyEndpoints.status(1, null);
        });
        s.post("/subscription/deleteSubscription", r -> {
            List<String> ids = Arrays.asList(r.param("subscriptionIds", "").split(","));
            List<JsonObject> gone = mine(s, r.account());
            gone.removeIf(u -> !ids.contains(str(u, "subscriptionId")));
            if (gone.isEmpty()) return FamilyEndpoints.status(2, "未订阅");
            gone.forEach(s.list("userSubscriptions")::remove);
            return FamilyEndpoints.status(1, null);
        });
        // subscriptionIds: the new order (ids not subscribed, as the list's fixed 0, are passed over).
        s.post("/subscription/updateSubscription", r -> {
            List<JsonObject> old = mine(s, r.account());
            old.forEach(s.list("userSubscriptions")::remove);
            for (String id : r.param("subscriptionIds", "").split(",")) {
                for (JsonObject u : old) if (str(u, "subscriptionId").equals(id)) s.list("userSubscriptions").add(u);
            }
            for (JsonObject u : old) if (!s.list("userSubscriptions").contains(u)) s.list("userSubscriptions").add(u);
            return FamilyEndpoints.status(1, null);
        });
        // The parent's favourites, newest first; currentPage counts from 1.
        s.get("/info/getCurrentCollect", r -> {
            JsonObject a = r.account(), page = new JsonObject();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.list("collects")) {
                if (str(e.getAsJsonObject(), "userid").equals(str(a, "userid"))) all.add(0, e.getAsJsonObject());
            }
            int size = r.intParam("pageSize", 10), from = (Math.max(1, r.intParam("currentPage", 1)) - 1) * size;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) data.add(all.get(i));
            page.add("data", data);
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", page);
            return res;
        });
    }

    /** The signed-in parent's id, which the userId parameter must name. */
    private static String user(Req r) {
        String userid = str(r.account(), "userid");
        if (!userid.equals(r.param("userId"))) throw new Req.Halt(200, StubServer.error("用户不匹配"));
        return userid;
    }

    private static JsonObject sortOf(StubServer s, String userid) {
        return s.find("appFunctionSorts", "userid", userid);
    }

    private static JsonObject menu(StubServer s, JsonObject f) {
        JsonObject m = f.deepCopy();
        m.add("key", f.get("functionKey"));
        m.addProperty("icon", s.abs(str(f, "icon")));
        return m;
    }

    private static List<JsonObject> mine(StubServer s, JsonObject account) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.list("userSubscriptions")) {
            if (str(e.getAsJsonObject(), "userid").equals(str(account, "userid"))) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static JsonObject channels(JsonArray data) {
        JsonObject res = FamilyEndpoints.status(1, null);
        res.add("data", data);
        return res;
    }
}
