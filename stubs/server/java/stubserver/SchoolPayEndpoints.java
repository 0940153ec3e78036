// Stand-in for the school's servers: face-pay records, repayment reports and the daily limit (PayBilingDetail, PayMoneyDetail, ConsumptionLimit, home page), and a student's bills (PaymentbillDetail).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.str;

public final class SchoolPayEndpoints implements Endpoints {
    private static final int PAGE = 10;
    private static final String[] TOTALS = {"successMoney", "failedMoney", "backMoney", "oweMoney"};
    private static final String UNPAID = "未查询到支付结果，请检查刷脸状态是否已完成";

    /**
     * The payment app's side of a repayment, which the stand-in does not take: only a test calls this. The face-pay
     * record gets the trade number; the app's next updatePayStatus report settles it.
     */
    public static void pay(StubServer s, String id, String tradeNo) {
        JsonObject p = s.find("facePays", "id", id);
        p.addProperty("paidNo", tradeNo);
        p.addProperty("paidTime", LocalDateTime.now().format(LeaveEndpoints.TIME));
    }

    @Override
    public void register(StubServer s) {
        s.post("/zhjxgate/schoolpay/family/getRecordList", r -> {
            String month = r.param("month", ""), status = r.param("status");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : family(r)) {
                if (str(p, "faceTime").startsWith(month) && (status == null || status.equals(str(p, "payStatus")))) hits.add(p);
            }
            hits.sort(Comparator.comparing((JsonObject p) -> key(str(p, "faceTime"), str(p, "id"))).reversed());
            String after = r.param("lastId") == null ? null : key(r.param("faceTime", ""), r.param("lastId"));
            BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            int[] counts = new int[4];
            JsonArray data = new JsonArray();
            for (JsonObject p : hits) {
                int st = p.get("payStatus").getAsInt();
                sums[st] = sums[st].add(new BigDecimal(str(p, "payMoney")));
                counts[st]++;
                if (data.size() < PAGE && (after == null || key(str(p, "faceTime"), str(p, "id")).compareTo(after) < 0)) data.add(view(s, p));
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", data);
            res.addProperty("count", String.valueOf(hits.size()));
            for (int i = 0; i < 4; i++) res.addProperty(TOTALS[i], sums[i].setScale(2).toPlainString());
            res.addProperty("successCount", counts[0]);
            res.addProperty("failCount", counts[1]);
            return res;
        });
        s.get("/zhjxgate/schoolpay/family/getDetail", r -> {
            JsonObject p = record(r);
            if (p == null) return StubServer.error("账单不存在");
            JsonObject d = view(s, p);
            if (p.has("relationId")) d.add("relation", view(s, s.find("facePays", "id", str(p, "relationId"))));
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", d);
            return res;
        });
        s.post("/zhjxgate/schoolpay/family/updatePayStatus", r -> {
            List<JsonObject> scope = new ArrayList<>();
            if (r.param("id") == null) {
                for (JsonObject p : family(r)) if (p.get("payStatus").getAsInt() == 3) scope.add(p);
            } else {
                JsonObject p = record(r);
                if (p == null) return StubServer.error("账单不存在");
                if (p.get("payStatus").getAsInt() != 3) return StubServer.error("该账单无需还款");
                scope.add(p);
            }
            int settled = 0;
            for (JsonObject p : scope) {
                if (!p.has("paidNo")) continue;
                p.addProperty("payStatus", 0);
                p.add("payNo", p.remove("paidNo"));
                p.add("payTime", p.remove("paidTime"));
                settled++;
            }
            if (settled == 0) return StubServer.error(scope.isEmpty() ? "暂无欠款" : UNPAID);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.addProperty("reason", "已还款" + settled + "笔");
            return res;
        });
        s.post("/zhjxgate/schoolpay/family/updateLimitMoney", r -> {
            int limit = r.intParam("limitMoney", -1);
            if (limit < 0) return StubServer.error("限额金额须为不小于0的整数");
            String user = str(r.account(), "userid");
            JsonArray limits = s.list("payLimits");
            limits.remove(s.find("payLimits", "userid", user));
            if (limit > 0) {
                JsonObject l = new JsonObject();
                l.addProperty("userid", user);
                l.addProperty("limitMoney", limit);
                limits.add(l);
            }
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            return res;
        });
        s.get("/zhjxgate/schoolpay/family/getAmount", r -> {
            String today = LocalDateTime.now().format(LeaveEndpoints.TIME).substring(0, 10);
            BigDecimal month = BigDecimal.ZERO, day = BigDecimal.ZERO;
            int nopay = 0;
            for (JsonObject p : family(r)) {
                int st = p.get("payStatus").getAsInt();
                nopay += st == 3 ? 1 : 0;
                if (st != 0) continue;
                if (str(p, "payTime").startsWith(today.substring(0, 7))) month = month.add(new BigDecimal(str(p, "payMoney")));
                if (str(p, "payTime").startsWith(today)) day = day.add(new BigDecimal(str(p, "payMoney")));
            }
            JsonObject limit = s.find("payLimits", "userid", str(r.account(), "userid"));
            JsonObject d = new JsonObject();
            d.addProperty("monthMoney", month.setScale(2).toPlainString());
            d.addProperty("todayMoney", day.setScale(2).toPlainString());
            d.addProperty("nopayCount", nopay);
            d.addProperty("limitMoney", limit == null ? 0 : limit.get("limitMoney").getAsInt());
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", d);
            return res;
        });
        s.post("/family/bill/payDetail", r -> {
            JsonObject st = LeaveEndpoints.child(r, null, r.param("studentId"));
            if (!str(st, "schoolId").equals(r.param("schoolId"))) return StubServer.error("学校不匹配");
            List<JsonObject> bills = new ArrayList<>();
            for (JsonElement e : s.list("bills")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "studentId").equals(str(st, "id")) && str(b, "payTime").startsWith(r.param("descDate", ""))) bills.add(b);
            }
            bills.sort(Comparator.comparing((JsonObject b) -> str(b, "payTime")).reversed());
            int page = Math.max(1, r.intParam("page", 1)), from = Math.min(bills.size(), (page - 1) * PAGE);
            JsonArray content = new JsonArray();
            for (JsonObject b : bills.subList(from, Math.min(bills.size(), from + PAGE))) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"name", "payAmount", "payTime"}) o.add(f, b.get(f));
                content.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("currentPage", page);
            data.addProperty("pageSize", PAGE);
            data.addProperty("recordTotal", bills.size());
            data.addProperty("pageTotal", (bills.size() + PAGE - 1) / PAGE);
            data.add("content", content);
            JsonObject res = new JsonObject();
            res.addProperty("status", 1);
            res.add("data", data);
            return res;
        });
    }

    /** The face-pay records of the signed-in parent's children. */
    private static List<JsonObject> family(Req r) {
        Set<String> kids = new HashSet<>();
        for (JsonElement c : r.account().getAsJsonArray("children")) kids.add(str(c.getAsJsonObject(), "studentId"));
        List<JsonObject> res = new ArrayList<>();
        for (JsonElement e : r.server.list("facePays")) {
            if (kids.contains(str(e.getAsJsonObject(), "studentId"))) res.add(e.getAsJsonObject());
        }
        return res;
    }

    /** The family's record of the id and schoolId asked, or null. */
    private static JsonObject record(Req r) {
        for (JsonObject p : family(r)) {
            if (str(p, "id").equals(r.param("id")) && str(p, "schoolId").equals(r.param("schoolId"))) return p;
        }
        return null;
    }

    /** Sort key: newest face time first, then highest id. */
    private static String key(String faceTime, String id) {
        return faceTime + String.format("%12s", id);
    }

    private static JsonObject view(StubServer s, JsonObject p) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "schoolId", "addressName", "payMoney", "payStatus", "payType", "faceTime", "payTime", "outTradeNo", "payNo", "reason"}) {
            if (p.has(f)) v.add(f, p.get(f));
        }
        v.add("name", s.find("students", "id", str(p, "studentId")).get("name"));
        return v;
    }
}
