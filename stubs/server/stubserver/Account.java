package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in endpoints: the user centre: money, profile, avatar, real name, invites.
 * Uploaded portraits live in db "portraits" (path → bytes), so a restart forgets them with the rest of the state.
 */
final class Account {

    private Account() {
    }

    static void routes() {
        StubServer.ROUTES.put("account/moneyInfo", Account::money);
        StubServer.ROUTES.put("user/upload/portrait", Account::upload);
        StubServer.ROUTES.put("upload/portrait/", Account::portrait);
        StubServer.ROUTES.put("verify/bindingCardId", Account::certify);
        StubServer.ROUTES.put("user/reginvite", Account::invites);
    }

    /** account/moneyInfo: the user's available balance, money awaiting repayment and frozen money. */
    static Object money(StubServer.Req q) {
        Map<String, Object> u = StubServer.user(q);
        return StubServer.map("await", StubServer.money(StubServer.dbl(u.get("await"))),
                "balance", StubServer.money(StubServer.dbl(u.get("balance"))),
                "frost", StubServer.money(StubServer.dbl(u.get("frost"))));
    }

    @SuppressWarnings("unchecked")
    static Map<String, byte[]> portraits() {
        if (StubServer.db.get("portraits") == null) {
            StubServer.db.put("portraits", new HashMap<String, byte[]>());
        }
        return (Map<String, byte[]>) StubServer.db.get("portraits");
    }

    /** user/upload/portrait: a multipart form (token, userId, file); the file becomes the user's photo. */
    static Object upload(StubServer.Req q) throws Exception {
        String body = new String(q.body, "ISO-8859-1");
        byte[] file = null;
        for (String part : body.split(Pattern.quote(body.substring(0, Math.max(0, body.indexOf("\r\n")))))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, i)));
            if (i >= 0 && name.find()) {
                String value = part.substring(i + 4, part.length() - 2);
                if (part.substring(0, i).contains("filename=")) {
                    file = value.getBytes("ISO-8859-1");
                } else {
                    q.p.put(name.group(1), value);
                }
            }
        }
        Map<String, Object> u = StubServer.user(q);
        if (file == null || file.length == 0) {
            throw new StubServer.Fail("10001", "请选择头像图片");
        }
        String photo = "upload/portrait/" + u.get("userId") + ".png";
        portraits().put(photo, file);
        u.put("photo", photo);
        return StubServer.map("photo", photo);
    }

    /** upload/portrait/{userId}.png: an uploaded portrait, as the app's PHOTO_URL + photo asks for it. */
    static Object portrait(StubServer.Req q) {
        byte[] image = portraits().get(q.path);
        if (image == null) {
            throw new StubServer.Fail("404", "no such portrait");
        }
        return new StubServer.Raw("image/png", image);
    }

    /** verify/bindingCardId: certifies the user; realname from realName, gender and birthday from the ID number. */
    static Object certify(StubServer.Req q) {
        Map<String, Object> u = StubServer.user(q);
        String id = q.get("cardId").toUpperCase();
        if (q.get("realName").isEmpty() || !id.matches("\\d{17}[\\dX]|\\d{15}")) {
            throw new StubServer.Fail("10001", "请输入正确的姓名和身份证号码");
        }
        Map<String, Object> other = StubServer.find("users", "cardId", id);
        if (other != null && other != u) {
            throw new StubServer.Fail("10001", "该身份证号码已被认证");
        }
        boolean long18 = id.length() == 18;
        u.put("realname", q.get("realName"));
        u.put("cardId", id);
        u.put("gender", (id.charAt(long18 ? 16 : 14) - '0') % 2 == 1 ? "M" : "F");
        u.put("birthday", long18 ? id.substring(6, 14) : "19" + id.substring(6, 12));
        return null;
    }

    /** user/reginvite: an HTML page of the users whose inviter is this user's invite code or userId. */
    static Object invites(StubServer.Req q) throws Exception {
        Map<String, Object> u = StubServer.user(q);
        StringBuilder rows = new StringBuilder();
        for (Map<String, Object> o : StubServer.list(StubServer.db, "users")) {
            String by = StubServer.str(o.get("inviter")), mobile = StubServer.str(o.get("mobile"));
            if (!by.isEmpty() && (by.equals(StubServer.str(u.get("inviteCode"))) || by.equals(StubServer.str(u.get("userId"))))) {
                rows.append("<tr><td>").append(mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile)
                        .append("</td><td>").append(StubServer.str(o.get("realname")).isEmpty() ? "未实名" : "已实名").append("</td></tr>");
            }
        }
        return StubServer.html("邀请记录", rows.length() == 0 ? "<p>暂无邀请记录</p>"
                : "<table><tr><th>手机号</th><th>实名认证</th></tr>" + rows + "</table>");
    }
}
