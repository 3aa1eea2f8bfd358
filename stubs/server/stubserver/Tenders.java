/*
 * Serves the logged-in user's tenders, repayment schedules and debts from the shared in-memory db;
 * each endpoint first checks the token through StubServer.user, and the list endpoints page their
 * rows through StubServer.page. Tenders link to loans by borrowNid and to repayments by tender id,
 * and loan and repayments do those lookups.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in endpoints: the user's tenders, repayments and debts.
 * A tender's "status" is 0 under review (also when absent), 1 repaying, 2 finished; db "repayments" holds the
 * schedule of each tender ({id, tenderId, recoverPeriod, recoverAccount, recoverTime, recoverYestime}, received
 * when recoverYestime is set); db "debts" holds the users' debts.
 */
final class Tenders {

    /** borrow/user/record's type of each tender status; no type lists them all. */
    private static final List<String> TYPES = Arrays.asList("frost", "wait", "yesAll");

    private Tenders() {
    }

    static void routes() {
        StubServer.ROUTES.put("borrow/user/record", Tenders::record);
        StubServer.ROUTES.put("borrow/gatheringList", Tenders::gathering);
        StubServer.ROUTES.put("account/debt/list", Tenders::debts);
        StubServer.ROUTES.put("account/debt/detail/", Tenders::debtPage);
        StubServer.ROUTES.put("borrow/details/agreement/", Tenders::agreement);
    }

    /** borrow/user/record: the user's tenders of the type, newest first, each with its loan under jucaiBorrow. */
    static Object record(StubServer.Req q) {
        String userId = StubServer.str(StubServer.user(q).get("userId"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : StubServer.list(StubServer.db, "tenders")) {
            if (userId.equals(StubServer.str(t.get("userId"))) && (q.get("type").isEmpty()
                    || TYPES.indexOf(q.get("type")) == (int) StubServer.dbl(t.get("status")))) {
                double all = 0;
                for (Map<String, Object> r : repayments(t)) {
                    all += StubServer.dbl(r.get("recoverAccount"));
                }
                rows.add(StubServer.map("id", t.get("id"), "borrowNid", t.get("borrowNid"),
                        "accountTender", StubServer.money(StubServer.dbl(t.get("accountTender"))),
                        "bonusAccount", StubServer.str(t.get("bonusAccount")), "addTime", t.get("addTime"),
                        "recoverAccountAll", StubServer.money(all), "jucaiBorrow", loan(t)));
            }
        }
        rows.sort((a, b) -> StubServer.str(b.get("addTime")).compareTo(StubServer.str(a.get("addTime"))));
        return StubServer.page(rows, q);
    }

    /**
     * borrow/gatheringList: the user's received (type yes) or awaited repayments, of one tender when tenderId is
     * given, oldest first; jucaiBorrowCountLog sums the received and awaited ones.
     */
    static Object gathering(StubServer.Req q) {
        String userId = StubServer.str(StubServer.user(q).get("userId"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        double yes = 0, wait = 0;
        int timesYes = 0, timesWait = 0;
        for (Map<String, Object> t : StubServer.list(StubServer.db, "tenders")) {
            if (!userId.equals(StubServer.str(t.get("userId")))
                    || !q.get("tenderId").isEmpty() && !q.get("tenderId").equals(StubServer.str(t.get("id")))) {
                continue;
            }
            List<Map<String, Object>> schedule = repayments(t);
            for (Map<String, Object> r : schedule) {
                boolean received = !StubServer.str(r.get("recoverYestime")).isEmpty();
                double account = StubServer.dbl(r.get("recoverAccount"));
                if (received) {
                    yes += account;
                    timesYes++;
                } else {
                    wait += account;
                    timesWait++;
                }
                if (received == "yes".equals(q.get("type"))) {
                    rows.add(StubServer.map("id", r.get("id"), "recoverPeriod", StubServer.str(r.get("recoverPeriod")),
                            "recoverAccount", StubServer.money(account),
                            "recoverAccountYes", StubServer.money(received ? account : 0),
                            "recoverTime", r.get("recoverTime"), "recoverYestime", StubServer.str(r.get("recoverYestime")),
                            "jucaiBorrow", loan(t), "jucaiBorrowTender",
                            StubServer.map("recoverTimes", String.valueOf(schedule.size()))));
                }
            }
        }
        Map<String, Object> out = StubServer.page(rows, q);
        out.put("jucaiBorrowCountLog", StubServer.map("tenderRecoverYes", StubServer.money(yes),
                "tenderRecoverTimesYes", timesYes, "tenderRecoverWait", StubServer.money(wait),
                "tenderRecoverTimesWait", timesWait));
        return out;
    }

    /** account/debt/list: the user's debts {id, contractNumber, status, tenderAccount, tenderName}. */
    static Object debts(StubServer.Req q) {
        String userId = StubServer.str(StubServer.user(q).get("userId"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : StubServer.list(StubServer.db, "debts")) {
            if (userId.equals(StubServer.str(d.get("userId")))) {
                rows.add(StubServer.map("id", d.get("id"), "contractNumber", d.get("contractNumber"), "status",
                        d.get("status"), "tenderAccount", StubServer.money(StubServer.dbl(d.get("tenderAccount"))),
                        "tenderName", d.get("tenderName")));
            }
        }
        return StubServer.page(rows, q);
    }

    /** account/debt/detail/{id}: the page of the user's debt agreement. */
    static Object debtPage(StubServer.Req q) throws Exception {
        Map<String, Object> u = StubServer.user(q);
        Map<String, Object> d = StubServer.find("debts", "id", q.rest);
        if (d == null || !StubServer.str(u.get("userId")).equals(StubServer.str(d.get("userId")))) {
            throw new StubServer.Fail("404", "该债权不存在");
        }
        return StubServer.html("债权转让协议", "<p>协议编号：" + d.get("contractNumber") + "</p><p>债权人：" + u.get("realname")
                + "</p><p>项目：" + d.get("tenderName") + "</p><p>债权金额：" + StubServer.money(StubServer.dbl(d.get(
                "tenderAccount"))) + "元</p>");
    }

    /** borrow/details/agreement/{borrowId}: the investment agreement page of the loan. */
    static Object agreement(StubServer.Req q) throws Exception {
        Map<String, Object> l = StubServer.find("loans", "borrowId", q.rest);
        if (l == null) {
            throw new StubServer.Fail("404", "该标不存在");
        }
        return StubServer.html("投资协议", "<p>项目：" + l.get("borrowName") + "（" + l.get("borrowNid") + "）</p><p>借款金额："
                + StubServer.money(StubServer.dbl(l.get("account"))) + "元，年化利率" + l.get("borrowApr") + "%，期限"
                + l.get("borrowPeriod") + "</p>");
    }

    private static Map<String, Object> loan(Map<String, Object> t) {
        return StubServer.loanView(StubServer.find("loans", "borrowNid", t.get("borrowNid")));
    }

    private static List<Map<String, Object>> repayments(Map<String, Object> t) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : StubServer.list(StubServer.db, "repayments")) {
            if (StubServer.str(t.get("id")).equals(StubServer.str(r.get("tenderId")))) {
                rows.add(r);
            }
        }
        return rows;
    }
}
