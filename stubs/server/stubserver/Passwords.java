/*
 * Stand-in for the backend's password endpoints (login password and pay password: SMS code, code check, reset,
 * change, set) and its login, part of StubServer. The app sends passwords AES-encrypted (CryptosAES: AES/ECB/PKCS5,
 * key "LendingAppAESKey", Base64); they are decrypted here and kept in plain text in the seed users.
 */
package stubserver;

import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Passwords {

    private Passwords() {
    }

    static void routes() {
        StubServer.ROUTES.put("verify/passwordSms", q -> sms(q, "password"));
        StubServer.ROUTES.put("verify/payPasswordSms", q -> {
            StubServer.user(q);
            return sms(q, "payPassword");
        });
        StubServer.ROUTES.put("user/checkValicode/password", Passwords::check);
        StubServer.ROUTES.put("user/checkValicode/payPassword", Passwords::check);
        StubServer.ROUTES.put("verify/resetPassword", q -> {
            checked(q).put("password", plain(q.get("password")));
            return "密码重置成功";
        });
        StubServer.ROUTES.put("verify/resetPayPassword", q -> {
            StubServer.user(q);
            checked(q).put("payPassword", plain(q.get("payPassword")));
            return "交易密码重置成功";
        });
        StubServer.ROUTES.put("user/updatePassword", q -> {
            Map<String, Object> u = old(q, "password");
            u.put("password", plain(q.get("newPassword")));
            u.put("token", "t" + u.get("userId") + "-" + StubServer.RANDOM.nextInt(1000000));
            return "修改登录密码成功，请重新登录";
        });
        StubServer.ROUTES.put("user/updatePayPassword", q -> {
            old(q, "payPassword").put("payPassword", plain(q.get("newPayPassword")));
            return "修改交易密码成功";
        });
        StubServer.ROUTES.put("user/setPayPassword", q -> {
            StubServer.user(q).put("payPassword", plain(q.get("payPassword")));
            return "设置交易密码成功";
        });
        StubServer.ROUTES.put("login", Passwords::login);
    }

    /** The registered user of mobilePhone, or Fail. */
    static Map<String, Object> registered(StubServer.Req q) {
        Map<String, Object> u = StubServer.find("users", "mobile", q.get("mobilePhone"));
        if (q.get("mobilePhone").isEmpty() || u == null) {
            throw new StubServer.Fail("10001", "该手机号码未注册");
        }
        return u;
    }

    static Object sms(StubServer.Req q, String purpose) {
        StubServer.sendSms(registered(q).get("mobile").toString(), purpose);
        return "验证码已发送";
    }

    /** The user of mobilePhone when validateCode is the last code sent to it, else Fail. */
    static Map<String, Object> checked(StubServer.Req q) {
        Map<String, Object> u = registered(q);
        if (!q.get("validateCode").equals(StubServer.lastCode(q.get("mobilePhone")))) {
            throw new StubServer.Fail("10001", "验证码错误");
        }
        return u;
    }

    static Object check(StubServer.Req q) {
        checked(q);
        return null;
    }

    /** The logged-in user when the old password in field k is theirs, else Fail. */
    static Map<String, Object> old(StubServer.Req q, String k) throws Exception {
        Map<String, Object> u = StubServer.user(q);
        if (!plain(q.get(k)).equals(StubServer.str(u.get(k)))) {
            throw new StubServer.Fail("10001", "password".equals(k) ? "当前密码错误" : "原交易密码错误");
        }
        return u;
    }

    /** login (loginName, password, deviceId): the token and the user as user/getUserInfo shows it. */
    static Object login(StubServer.Req q) throws Exception {
        Map<String, Object> u = StubServer.find("users", "mobile", q.get("loginName"));
        if (u == null || !plain(q.get("password")).equals(u.get("password"))) {
            throw new StubServer.Fail("10001", "用户名或密码错误");
        }
        return StubServer.map("jucaiUserToken", StubServer.map("userId", u.get("userId"), "token", u.get("token")),
                "jucaiUser", StubServer.userView(u));
    }

    static String plain(String encoded) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("LendingAppAESKey".getBytes("UTF-8"), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(encoded)), "UTF-8");
    }
}
