// Stand-in for the school's servers: AppService (update check, start-up ad), from appVersions and ads.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

import static stubserver.StubServer.str;

public final class AppEndpoints implements Endpoints {
    @Override
    public void register(StubServer s) {
        s.get("/admin/web/app/check.htm", r -> {
            JsonObject v = s.find("appVersions", "key", r.param("key"));
            boolean newer = v != null && compare(str(v, "version"), r.param("version", "")) > 0;
            JsonObject res = new JsonObject();
            res.addProperty("update", newer);
            if (newer) {
                res.addProperty("path", s.abs(str(v, "path")));
                res.add("force", v.get("force"));
                res.add("desc", v.get("desc"));
                res.add("memo", v.get("memo"));
            }
            return res;
        });
        s.get("/advertising/findAdvertising", r -> {
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.addProperty("isDisplayAds", false);
            for (JsonElement e : s.list("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (!Objects.equals(str(ad, "appType"), r.param("appType")) || !Objects.equals(str(ad, "adType"), r.param("adType"))) continue;
                JsonObject data = new JsonObject();
                data.add("id", ad.get("id"));
                data.add("name", ad.get("name"));
                data.addProperty("adPicture", s.abs(str(ad, "adPicture")));
                res.addProperty("isDisplayAds", true);
                res.add("data", data);
                break;
            }
            return res;
        });
    }

    /** Compares versions numerically part by part ("1.10" > "1.9"); missing parts count 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] p, int i) {
        String d = i < p.length ? p[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }
}
