package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in endpoints: recharge, offline recharge, withdrawal and the money records.
 * Records live in db "trades" {userId, type, money, linkageName, nidShort, addTime, borrowName}, oldest first.
 */
final class Money {

    private Money() {
    }

    static void routes() {
        StubServer.ROUTES.put("pay/baofoo/mobileComfirmRsa", Money::order);
        StubServer.ROUTES.put("account/recharge/offline", Money::offline);
        StubServer.ROUTES.put("account/applyForCash", Money::cash);
        StubServer.ROUTES.put("account/trading/list", Money::records);
    }

    /** Field k as a positive amount with at most two decimals, or Fail with msg. */
    static double amount(StubServer.Req q, String k, String msg) {
        if (!q.get(k).matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(q.get(k)) <= 0) {
            throw new StubServer.Fail("10001", msg);
        }
        return Double.parseDouble(q.get(k));
    }

    /** Fails with msg unless id names one of the user's cards. */
    static void card(Map<String, Object> u, String id, String msg) {
        for (Map<String, Object> c : StubServer.list(u, "cards")) {
            if (id.equals(StubServer.str(c.get("id")))) {
                return;
            }
        }
        throw new StubServer.Fail("10001", msg);
    }

    /** Appends a record of the user; nid null gets a new serial number from prefix. Answers the serial number. */
    static String record(Map<String, Object> u, String type, double money, String linkageName, String prefix, String nid) {
        List<Map<String, Object>> trades = StubServer.list(StubServer.db, "trades");
        if (nid == null) {
            nid = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", trades.size());
        }
        trades.add(StubServer.map("userId", u.get("userId"), "type", type, "money", StubServer.money(money),
                "linkageName", linkageName, "nidShort", nid, "addTime", StubServer.stamp(new Date()), "borrowName", ""));
        return nid;
    }

    /** pay/baofoo/mobileComfirmRsa: an unpaid recharge order of orderAmount on card bankId; answers its pay token. */
    static Object order(StubServer.Req q) {
        Map<String, Object> u = StubServer.user(q);
        double money = amount(q, "orderAmount", "请输入正确的充值金额");
        if (money > 500000) {
            throw new StubServer.Fail("10001", "单笔充值金额不能超过50万元");
        }
        card(u, q.get("bankId"), "请选择充值银行卡");
        return "BF" + record(u, "recharge", money, "在线充值(未支付)", "CZ", null);
    }

    /** account/recharge/offline: a recharge report awaiting review; the code must be the platform's offlineCode. */
    static Object offline(StubServer.Req q) {
        Map<String, Object> u = StubServer.user(q);
        double money = amount(q, "money", "请输入正确的充值金额");
        if (q.get("remark").isEmpty() || q.get("remark").length() > 32) {
            throw new StubServer.Fail("10001", "账单流水号不能为空且不能超过32位");
        }
        if (!q.get("offlineCode").equals(StubServer.str(StubServer.settings.get("offlineCode")))) {
            throw new StubServer.Fail("10001", "线下充值验证码错误");
        }
        record(u, "offline_recharge", money, "线下充值(待审核)", null, q.get("remark"));
        return "您已经成功提交了充值，请等待管理员的审核。";
    }

    /** account/applyForCash: freezes money plus the fee (5 under 1000) out of the balance, pending review. */
    static Object cash(StubServer.Req q) throws Exception {
        Map<String, Object> u = StubServer.user(q);
        String pay = Passwords.plain(q.get("payPassword"));
        if (pay.isEmpty()) {
            throw new StubServer.Fail("10001", "请输入交易密码");
        }
        if (!pay.equals(StubServer.str(u.get("payPassword")))) {
            throw new StubServer.Fail("10001", "交易密码错误");
        }
        card(u, q.get("bankCardId"), "请选择提现银行卡");
        double money = amount(q, "money", "请输入正确的提现金额"), total = money + (money < 1000 ? 5 : 0);
        if (total > StubServer.dbl(u.get("balance"))) {
            throw new StubServer.Fail("10001", "可用余额不足");
        }
        u.put("balance", StubServer.dbl(u.get("balance")) - total);
        u.put("frost", StubServer.dbl(u.get("frost")) + total);
        record(u, "cash_frost", money, "提现审核中", "TX", null);
        return "提现申请已提交";
    }

    /** account/trading/list: the user's records, newest first; typeCode 0 recharges, 1 withdrawals, none all. */
    static Object records(StubServer.Req q) {
        StubServer.user(q);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : StubServer.list(StubServer.db, "trades")) {
            String type = StubServer.str(t.get("type"));
            String code = type.endsWith("recharge") ? "0" : type.startsWith("cash") ? "1" : "";
            if (q.get("userId").equals(StubServer.str(t.get("userId")))
                    && (q.get("typeCode").isEmpty() || q.get("typeCode").equals(code))) {
                rows.add(0, t);
            }
        }
        return StubServer.page(rows, q);
    }
}
