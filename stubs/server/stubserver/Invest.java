package stubserver;

import static stubserver.StubServer.*;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in endpoints: loan buying and the loan's customer notice.
 * A buy records a tender under review (status 0, see Tenders), takes what the user pays (the amount less the bonus)
 * from the balance and freezes the whole amount, marks the bonus used (useStatus 1) and adds the amount to the loan's
 * accountYes, from which loanView computes the remaining amount and the progress.
 */
final class Invest {

    private Invest() {
    }

    static void routes() {
        ROUTES.put("borrow/buy", Invest::buy);
        ROUTES.put("borrow/details/informCustomer/", Invest::notice);
    }

    static Object buy(Req q) throws Exception {
        Map<String, Object> u = user(q), loan = find("loans", "borrowNid", q.get("borrowNid"));
        if (loan == null) {
            throw new Fail("404", "该标不存在");
        }
        if (str(u.get("payPassword")).isEmpty()) {
            throw new Fail("10001", "您还未设置交易密码");
        }
        if (!Passwords.plain(q.get("payPassword")).equals(u.get("payPassword"))) {
            throw new Fail("10001", "交易密码错误");
        }
        if (!"1".equals(str(loan.get("status"))) || str(loan.get("borrowEndTime")).compareTo(stamp(new Date())) <= 0) {
            throw new Fail("10001", "该标已过期或不可投");
        }
        double money = q.get("investMoney").matches("\\d+(\\.\\d{1,2})?") ? dbl(q.get("investMoney")) : 0;
        if (money < dbl(loan.get("tenderAccountMin"))) {
            throw new Fail("10001", "投资金额不能低于起投金额");
        }
        if (money % 50 != 0) {
            throw new Fail("10001", "投资金额须为50的整数倍");
        }
        if (money > dbl(loan.get("account")) - dbl(loan.get("accountYes"))) {
            throw new Fail("10001", "投资金额不能超过剩余可投金额");
        }
        Map<String, Object> bonus = q.get("bonusId").isEmpty() ? null : find("bonuses", "id", q.get("bonusId"));
        if (!q.get("bonusId").isEmpty() && (bonus == null || !str(bonus.get("userId")).equals(str(u.get("userId")))
                || !"0".equals(str(bonus.get("useStatus"))) || dbl(bonus.get("minAccount")) > money
                || str(bonus.get("expDate")).compareTo(stamp(new Date())) < 0)) {
            throw new Fail("10001", "该红包不可用");
        }
        double off = bonus == null ? 0 : dbl(bonus.get("amount"));
        if (money - off > dbl(u.get("balance"))) {
            throw new Fail("10001", "账户可用余额不足");
        }
        List<Map<String, Object>> tenders = list(db, "tenders");
        tenders.add(map("id", tenders.size() + 1, "borrowNid", loan.get("borrowNid"), "userId", u.get("userId"),
                "accountTender", money, "bonusAccount", money(off), "addTime", stamp(new Date()), "status", 0));
        u.put("balance", dbl(u.get("balance")) - money + off);
        u.put("frost", dbl(u.get("frost")) + money);
        if (bonus != null) {
            bonus.put("useStatus", 1);
        }
        loan.put("accountYes", dbl(loan.get("accountYes")) + money);
        Money.record(u, "tender", money, "投资冻结", "TB", null);
        List<Map<String, Object>> trades = list(db, "trades");
        trades.get(trades.size() - 1).put("borrowName", loan.get("borrowName"));
        return "成功投资" + loan.get("borrowName") + " " + money(money) + "元，等待审核";
    }

    /** borrow/details/informCustomer/{borrowId}: the loan's customer notice page. */
    static Object notice(Req q) throws Exception {
        Map<String, Object> l = find("loans", "borrowId", q.rest);
        if (l == null) {
            throw new Fail("404", "该标不存在");
        }
        return html("客户须知", "<p>" + l.get("borrowName") + "（" + l.get("borrowNid") + "）：借款金额" + money(dbl(l.get("account")))
                + "元，年化收益率" + l.get("borrowApr") + "%，期限" + l.get("borrowPeriod") + "，" + l.get("tenderAccountMin")
                + "元起投，投资金额须为50的整数倍，募集截止" + l.get("borrowEndTime") + "。</p><p>投资有风险，请在出借前阅读借款协议。</p>");
    }
}
