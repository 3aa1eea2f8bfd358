package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in endpoints: bonuses, CDKs, the points mall and 17-coins.
 * Bonus useStatus as the bonus screens read it: 0 unused, 1 in use, 2 used, 3 expired; CDK useStatus 1 unused, 2 used.
 */
final class Mall {

    private Mall() {
    }

    static void routes() {
        ROUTES.put("more/bonusList", Mall::bonuses);
        ROUTES.put("cdk/cdkBuy", Mall::redeem);
        ROUTES.put("creditMall/list", q -> withCredit(user(q), page(list(db, "goods"), q)));
        ROUTES.put("creditMall/buyInfo", q -> map("jucaiCreditGoods", goods(q)));
        ROUTES.put("creditMall/convert", Mall::convert);
        ROUTES.put("creditMall/listRecord", q -> page(mine("cdks", user(q)), q));
        ROUTES.put("creditMall/details", Mall::details);
        ROUTES.put("more/currencyList", q -> withCredit(user(q), page(mine("coins", user(q)), q)));
    }

    /** The rows of db table whose userId is the user's, newest first. */
    static List<Map<String, Object>> mine(String table, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : list(db, table)) {
            if (str(r.get("userId")).equals(str(u.get("userId")))) {
                rows.add(0, r);
            }
        }
        return rows;
    }

    static Map<String, Object> withCredit(Map<String, Object> u, Map<String, Object> result) {
        result.put("jucaiCurrency", map("credit", u.get("credit")));
        return result;
    }

    /** more/bonusList: the user's bonuses of the useStatus list; with account, only those usable for it. */
    static Object bonuses(Req q) {
        List<String> status = Arrays.asList(q.get("useStatus").split(","));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : mine("bonuses", user(q))) {
            if (status.contains(str(b.get("useStatus")))
                    && (q.get("account").isEmpty() || dbl(b.get("minAccount")) <= dbl(q.get("account")))) {
                rows.add(b);
            }
        }
        return page(rows, q);
    }

    /** cdk/cdkBuy: an unused CDK becomes an unused bonus of the user. */
    static Object redeem(Req q) {
        Map<String, Object> u = user(q), c = find("cdks", "cdk", q.get("cdk"));
        if (c == null) {
            throw new Fail("30001", "兑换码不存在");
        }
        if (!"1".equals(str(c.get("useStatus")))) {
            throw new Fail("30002", "该兑换码已使用");
        }
        Map<String, Object> g = find("goods", "id", c.get("goodsId"));
        c.put("useStatus", 2);
        List<Map<String, Object>> all = list(db, "bonuses");
        int id = 0;
        for (Map<String, Object> b : all) {
            id = Math.max(id, (int) dbl(b.get("id")));
        }
        all.add(map("id", id + 1, "userId", u.get("userId"), "amount", g.get("amount"), "name", g.get("name"),
                "bonusRuleDesc", g.get("bonusRuleDesc"), "minAccount", g.get("minAccount"),
                "expDate", str(c.get("endTime")).substring(0, 10), "useStatus", 0));
        return null;
    }

    static Map<String, Object> goods(Req q) {
        Map<String, Object> g = find("goods", "id", q.get("goodsId"));
        if (g == null || !str(g.get("bonusId")).equals(q.get("bonusId"))) {
            throw new Fail("404", "该商品不存在");
        }
        return g;
    }

    /** creditMall/convert: checks the pay password and the credit, deducts it and issues a CDK. */
    static Object convert(Req q) {
        Map<String, Object> u = user(q), g = goods(q);
        if (!q.get("paypassword").equals(u.get("payPassword"))) {
            throw new Fail("10001", "交易密码错误");
        }
        int credit = (int) dbl(g.get("credit"));
        if (dbl(u.get("credit")) < credit) {
            throw new Fail("30003", "17币不足");
        }
        u.put("credit", (int) dbl(u.get("credit")) - credit);
        Date now = new Date();
        list(db, "coins").add(map("userId", u.get("userId"), "remark", "兑换" + g.get("name"), "credit", -credit,
                "addTime", stamp(now)));
        StringBuilder code = new StringBuilder("JC");
        while (code.length() < 12) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        }
        Map<String, Object> c = map("id", list(db, "cdks").size() + 1, "userId", u.get("userId"), "goodsId", g.get("id"),
                "name", g.get("name"), "credit", credit, "thumbImgUrl", g.get("imgUrl"), "addTime", stamp(now),
                "useStatus", 1, "cdk", code.toString(), "endTime", stamp(new Date(now.getTime() + 30 * 86400000L)));
        list(db, "cdks").add(c);
        return map("jucaiCdkey", c);
    }

    /** creditMall/details: one of the user's CDKs. */
    static Object details(Req q) {
        for (Map<String, Object> c : mine("cdks", user(q))) {
            if (str(c.get("id")).equals(q.get("id"))) {
                return map("jucaiCdkey", c);
            }
        }
        throw new Fail("404", "兑换记录不存在");
    }
}
