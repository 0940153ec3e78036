// Stand-in for the school's servers: the bill overview and a child's class-card phone bill and packages (OnlinePayment, PaymentphoneDetail, PayPhoneDetail), from bills, phoneAccounts, phoneRecords, telPackages and studentPackages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.str;

public final class PhoneBillEndpoints implements Endpoints {
    private static final int PAGE = 10;
    /** phoneRecords kind, its page in the reply, the reply's total field, and record field -> reply field. */
    private static final String[][] KINDS = {
            {"call", "callPage", "callPayAmount", "name:name", "time:callStartTime", "minutes:minutes", "amount:payAmount"},
            {"recharge", "rechargePage", "RechargeAmount", "name:name", "time:createTime", "amount:rechargeAmount"},
            {"dosing", "dosingpackagePage", "dosingpackagePayAmount", "name:dosingpackage_name", "time:create_time", "amount:total_amount", "description:description"}};

    @Override
    public void register(StubServer s) {
        // descDate "yyyy-MM": the month's school bills and its phone spending (calls and add-on packs).
        s.post("/family/bill/overView", r -> {
            JsonObject st = student(r);
            String month = r.param("descDate", "");
            BigDecimal bills = BigDecimal.ZERO;
            for (JsonElement e : s.list("bills")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "studentId").equals(str(st, "id")) && str(b, "payTime").startsWith(month)) bills = bills.add(new BigDecimal(str(b, "payAmount")));
            }
            JsonObject data = new JsonObject(), res = FamilyEndpoints.status(1, null);
            data.addProperty("payBill", bills.setScale(2).toPlainString());
            data.addProperty("callBill", sum(records(s, st, "call", month)).add(sum(records(s, st, "dosing", month))).setScale(2).toPlainString());
            res.add("data", data);
            return res;
        });
        // One page (page counts from 1) of each kind of the month's records with the month's totals, and the card's balance and package.
        s.post("/family/bill/phoneBill", r -> {
            JsonObject st = student(r), acc = s.find("phoneAccounts", "studentId", str(st, "id"));
            JsonObject data = acc == null ? new JsonObject() : acc.deepCopy();
            data.remove("studentId");
            if (acc == null) data.addProperty("callBalance", "0.00");
            int page = Math.max(1, r.intParam("page", 1));
            for (String[] k : KINDS) {
                List<JsonObject> l = records(s, st, k[0], r.param("descDate", ""));
                data.addProperty(k[2], sum(l).setScale(2).toPlainString());
                JsonArray content = new JsonArray();
                for (JsonObject rec : l.subList(Math.min(l.size(), (page - 1) * PAGE), Math.min(l.size(), page * PAGE))) {
                    JsonObject o = new JsonObject();
                    for (int i = 3; i < k.length; i++) o.add(k[i].split(":")[1], rec.get(k[i].split(":")[0]));
                    content.add(o);
                }
                JsonObject p = new JsonObject();
                p.add("content", content);
                data.add(k[1], p);
            }
            String today = LocalDate.now().toString(), next = null;
            List<JsonObject> pkgs = packages(s, st);
            data.addProperty("existPackage", pkgs.isEmpty() ? 0 : 1);
            for (JsonObject p : pkgs) {
                if (str(p, "startTime").compareTo(today) <= 0 && str(p, "endTime").compareTo(today) >= 0) {
                    JsonObject info = new JsonObject();
                    info.add("packageName", p.get("packageName"));
                    data.addProperty("studentTelpackageInfo", info.toString());
                    data.add("studentTelpackageInfoStartTime", p.get("startTime"));
                    data.add("studentTelpackageInfoEndTime", p.get("endTime"));
                } else if (str(p, "startTime").compareTo(today) > 0 && (next == null || str(p, "startTime").compareTo(next) < 0)) {
                    next = str(p, "startTime");
                }
            }
            if (!data.has("studentTelpackageInfo") && next != null) data.addProperty("newPackageDate", next);
            JsonObject res = FamilyEndpoints.status(1, null);
            res.add("data", data);
            return res;
        });
        s.get("/family/bill/packageDetailList", r -> {
            JsonArray list = new JsonArray();
            packages(s, student(r)).forEach(list::add);
            JsonObject data = new JsonObject(), res = FamilyEndpoints.status(1, null);
            data.add("list", list);
            res.add("data", data);
            return res;
        });
    }

    /** The signed-in parent's child of studentId, who must be at schoolId. */
    private static JsonObject student(Req r) {
        JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
        if (!str(st, "schoolId").equals(r.param("schoolId"))) throw new Req.Halt(200, StubServer.error("学校不匹配"));
        return st;
    }

    /** The child's records of a kind in the month, newest first. */
    private static List<JsonObject> records(StubServer s, JsonObject st, String kind, String month) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.list("phoneRecords")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "studentId").equals(str(st, "id")) && kind.equals(str(p, "kind")) && str(p, "time").startsWith(month)) l.add(p);
        }
        l.sort(Comparator.comparing((JsonObject p) -> str(p, "time")).reversed());
        return l;
    }

    private static BigDecimal sum(List<JsonObject> l) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject p : l) t = t.add(new BigDecimal(str(p, "amount")));
        return t;
    }

    /** The child's packages, newest first, each with its school package's terms. */
    private static List<JsonObject> packages(StubServer s, JsonObject st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.list("studentPackages")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "studentId").equals(str(st, "id"))) continue;
            JsonObject o = s.find("telPackages", "id", str(p, "telPackageId")).deepCopy();
            o.addProperty("schoolTelpackageId", o.remove("id").getAsInt());
            o.remove("schoolId");
            for (String f : new String[]{"id", "startTime", "endTime", "deductPayAmount", "deductWalletamount"}) o.add(f, p.get(f));
            l.add(o);
        }
        l.sort(Comparator.comparing((JsonObject p) -> str(p, "startTime")).reversed());
        return l;
    }
}
