/*
 * Serializable data holder for one debt entry: four private fields, each reached only through a
 * plain getter and setter pair, with three values kept as strings and one as an int.
 */
package hzzc.jucai.app.ui.bean;

/**
 * 债权信息
 */

public class Debt extends BaseBean {
        /**投标项目名称*/
        private int debtName;
        /**投标金额*/
        private String debtSum;
        /**债权编号*/
        private String debtNumbering;
        /**预期年化*/
        private String tenderName;

    public String getDebtNumbering() {
        return debtNumbering;
    }

    public void setDebtNumbering(String debtNumbering) {
        this.debtNumbering = debtNumbering;
    }

    /**
     * This pair works on an int, unlike the other three fields, which are strings; all setters
     * store what they are given with no checks.
     */
    public int getDebtName() {
        return debtName;
    }

    public void setDebtName(int debtName) {
        this.debtName = debtName;
    }

    public String getDebtSum() {
        return debtSum;
    }

    public void setDebtSum(String debtSum) {
        this.debtSum = debtSum;
    }

    public String getTenderName() {
        return tenderName;
    }

    public void setTenderName(String tenderName) {
        this.tenderName = tenderName;
    }
}
