package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Backend stand-in endpoints: bank cards and the bank list. */
final class Banks {

    private Banks() {
    }

    static void routes() {
        StubServer.ROUTES.put("init/data/bank/list", q -> StubServer.map("bankList", StubServer.list(StubServer.db, "banks")));
        StubServer.ROUTES.put("verify/bankCard/List", Banks::cards);
        StubServer.ROUTES.put("verify/bindingBankCardNo", Banks::bind);
    }

    /** verify/bankCard/List: the user's cards, each with its bank's name, under result.page.list. */
    static Object cards(StubServer.Req q) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> c : StubServer.list(StubServer.user(q), "cards")) {
            Map<String, Object> v = new LinkedHashMap<String, Object>(c);
            v.put("bankName", StubServer.find("banks", "accountBankId", c.get("bankId")).get("accountBankName"));
            rows.add(v);
        }
        return StubServer.page(rows, q);
    }

    /** verify/bindingBankCardNo: binds cardNo at bank bankId to the certified user. */
    static Object bind(StubServer.Req q) {
        Map<String, Object> u = StubServer.user(q);
        if (StubServer.str(u.get("realname")).isEmpty()) {
            throw new StubServer.Fail("10001", "未实名认证，不能绑定银行卡");
        }
        if (StubServer.find("banks", "accountBankId", q.get("bankId")) == null) {
            throw new StubServer.Fail("10001", "请选择开户行");
        }
        int id = 0;
        for (Map<String, Object> other : StubServer.list(StubServer.db, "users")) {
            for (Map<String, Object> c : StubServer.list(other, "cards")) {
                if (q.get("cardNo").equals(StubServer.str(c.get("cardNo")))) {
                    throw new StubServer.Fail("10001", "该银行卡已被绑定");
                }
                id = Math.max(id, ((Number) c.get("id")).intValue());
            }
        }
        StubServer.list(u, "cards").add(StubServer.map("id", id + 1, "bankId", Integer.valueOf(q.get("bankId")),
                "cardNo", q.get("cardNo"), "isDefault", q.num("isDefault", 0), "cardType", q.num("cardType", 0),
                "branch", q.get("branch"), "provinceId", q.get("provinceId"), "cityId", q.get("cityId"),
                "area", q.get("area"), "mobile", q.get("mobile")));
        return null;
    }
}
