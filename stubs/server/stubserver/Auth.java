/*
 * Stand-in for the backend's register and third-party login endpoints, part of StubServer: the register SMS
 * code and its check, registration, the push client id, the sign-in switches, the check of a platform's openId and
 * its binding to an account. Login by password and setPayPassword are in Passwords. A user's binding to a platform
 * is kept on the user as "oauth1" (QQ), "oauth2" (WeChat), "oauth3" (Weibo) = openId; a registered user's inviter
 * as "inviter" = userId.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Map;

public final class Auth {

    private Auth() {
    }

    static void routes() {
        StubServer.ROUTES.put("verify/registerSms", q -> {
            if (StubServer.find("users", "mobile", q.get("mobilePhone")) != null) {
                throw new StubServer.Fail("10001", "该手机号码已注册");
            }
            StubServer.sendSms(q.get("mobilePhone"), "1".equals(q.get("msgType")) ? "register (voice)" : "register");
            return "验证码已发送";
        });
        StubServer.ROUTES.put("user/reg/checkValicode", q -> {
            code(q);
            return null;
        });
        StubServer.ROUTES.put("user/registerUser", Auth::register);
        StubServer.ROUTES.put("user/bindGexinCID", q -> {
            StubServer.user(q).put("gexinCID", q.get("gexinCID"));
            return null;
        });
        StubServer.ROUTES.put("oauth/config", q -> StubServer.map("is_open_qq", StubServer.settings.get("is_open_qq"),
                "is_open_weiChat", StubServer.settings.get("is_open_weiChat"),
                "is_open_weibo", StubServer.settings.get("is_open_weibo")));
        StubServer.ROUTES.put("oauth/checkQQUserInfo", q -> check(q, "1"));
        StubServer.ROUTES.put("oauth/checkWeiChatUserInfo", q -> check(q, "2"));
        StubServer.ROUTES.put("oauth/checkWeiboUserInfo", q -> check(q, "3"));
        StubServer.ROUTES.put("oauth/bind", q -> {
            Map<String, Object> u = StubServer.find("users", "mobile", q.get("mobile_login"));
            if (u == null || !Passwords.plain(q.get("password_login")).equals(u.get("password"))) {
                throw new StubServer.Fail("10001", "用户名或密码错误");
            }
            u.put("oauth" + q.get("oauthProvider"), q.get("openId"));
            if (!q.get("unionid").isEmpty()) {
                u.put("unionid", q.get("unionid"));
            }
            return session(u);
        });
    }

    /** Tests only: the push client id bound to the user, or null. */
    public static Object gexinCID(String userId) {
        return StubServer.find("users", "userId", userId).get("gexinCID");
    }

    /** Fails unless validateCode is the last code sent to mobilePhone. */
    static void code(StubServer.Req q) {
        if (q.get("validateCode").isEmpty() || !q.get("validateCode").equals(StubServer.lastCode(q.get("mobilePhone")))) {
            throw new StubServer.Fail("10001", "验证码错误");
        }
    }

    /** user/registerUser: a new user of mobilePhone and password, logged in. */
    static Object register(StubServer.Req q) throws Exception {
        code(q);
        if (StubServer.find("users", "mobile", q.get("mobilePhone")) != null) {
            throw new StubServer.Fail("10001", "该手机号码已注册");
        }
        Map<String, Object> inviter = StubServer.find("users", "inviteCode", q.get("inviteCode"));
        int last = 0;
        for (Map<String, Object> o : StubServer.list(StubServer.db, "users")) {
            last = Math.max(last, Integer.parseInt(StubServer.str(o.get("userId"))));
        }
        String id = String.valueOf(last + 1);
        Map<String, Object> u = StubServer.map("userId", id, "mobile", q.get("mobilePhone"),
                "password", Passwords.plain(q.get("password")), "payPassword", "",
                "token", "t" + id + "-" + StubServer.RANDOM.nextInt(1000000),
                "realname", "", "cardId", "", "gender", "", "birthday", "", "photo", "", "inviteCode", "JC" + id,
                "locked", false, "balance", 0, "frost", 0, "await", 0, "credit", 0, "cards", new ArrayList<Object>(),
                "deviceId", q.get("deviceId"), "inviter", inviter == null ? "" : inviter.get("userId"));
        StubServer.list(StubServer.db, "users").add(u);
        return session(u);
    }

    /** The user bound to openId on the provider, logged in, or Fail 20016. */
    static Object check(StubServer.Req q, String provider) {
        Map<String, Object> u = StubServer.find("users", "oauth" + provider, q.get("openId"));
        if (q.get("openId").isEmpty() || u == null) {
            throw new StubServer.Fail("20016", "该账号尚未关联手机号，请关联");
        }
        return session(u);
    }

    /** A login's answer: the user's token and the user as user/getUserInfo shows it. */
    static Object session(Map<String, Object> u) {
        return StubServer.map("jucaiUserToken", StubServer.map("userId", u.get("userId"), "token", u.get("token")),
                "jucaiUser", StubServer.userView(u));
    }
}
