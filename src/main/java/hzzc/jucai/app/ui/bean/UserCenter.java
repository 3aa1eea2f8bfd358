/*
 * Serializable holder for four account-summary strings (avatar, amount awaiting collection,
 * balance and frozen funds), read and written through plain getters and setters with no parsing or
 * checks.
 */
package hzzc.jucai.app.ui.bean;

/**
 * The amounts stay strings, so any arithmetic or formatting falls to callers.
 */
public class UserCenter extends BaseBean{

    /**头像*/
    private String avatar;
    /**待收总额*/
    private String waitMoney;
    /**余额*/
    private String balance;
    /**冻结资金*/
    private String frost;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWaitMoney() {
        return waitMoney;
    }

    public void setWaitMoney(String waitMoney) {
        this.waitMoney = waitMoney;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFrost() {
        return frost;
    }

    public void setFrost(String frost) {
        this.frost = frost;
    }
}
