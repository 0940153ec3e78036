// Stand-in for the school's servers: the web pages of the WebView screens (from webPages and termInforms) and the news favourites (NewsServices collect calls, in collects).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.str;

public final class WebEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        for (JsonElement e : s.list("webPages")) {
            JsonObject p = e.getAsJsonObject();
            s.get(str(p, "path"), r -> html(r, str(p, "title"), "<p>" + esc(str(p, "text")) + "</p>"));
        }
        // TermNoticeActivity: user and session travel in the query string.
        s.get("/parentapp/termInform/informdetail", r -> {
            if (s.account(r.param("user"), r.param("session")) == null) return html(r, "登录已失效", "");
            JsonObject n = s.find("termInforms", "id", r.param("informId"));
            if (n == null) return html(r, "通知不存在", "");
            return html(r, str(n, "name"), "<p>" + esc(str(n, "voTime")) + "</p>" + str(n, "content"));
        });
        s.post("/info/addCollect", r -> {
            JsonObject a = r.account();
            if (mine(s, a, "infoId", r.param("infoId")) != null) return StubServer.error("已收藏过该文章");
            int id = 1;
            for (JsonElement e : s.list("collects")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.add("userid", a.get("userid"));
            c.addProperty("infoId", r.intParam("infoId", 0));
            c.addProperty("type", r.intParam("type", 0));
            for (String f : new String[]{"title", "headPortrait", "url", "comefrom"}) c.addProperty(f, r.param(f, ""));
            c.addProperty("createTime", System.currentTimeMillis());
            s.list("collects").add(c);
            JsonObject res = ok();
            res.addProperty("id", id);
            return res;
        });
        s.get("/info/getCollectByInfoId/{id}", r -> {
            JsonObject res = ok();
            res.add("data", mine(s, r.account(), "infoId", r.pathVar("id")));
            return res;
        });
        // One id, or several joined by commas (the favourites list's multi-delete).
        s.get("/info/deleteCollect/{id}", r -> {
            JsonObject a = r.account();
            List<String> ids = Arrays.asList(r.pathVar("id").split(","));
            if (!s.list("collects").asList().removeIf(e -> ids.contains(str(e.getAsJsonObject(), "id"))
                    && str(e.getAsJsonObject(), "userid").equals(str(a, "userid")))) {
                return StubServer.error("收藏不存在");
            }
            JsonObject res = ok();
            res.addProperty("data", "");
            return res;
        });
    }

    /** The account's favourite whose field equals value, or null. */
    static JsonObject mine(StubServer s, JsonObject account, String field, String value) {
        for (JsonElement e : s.list("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userid").equals(str(account, "userid")) && str(c, field).equals(value)) return c;
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        return res;
    }

    static byte[] html(Req r, String title, String body) {
        r.exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
