/*
 * Plain data holder for one loan product: every private field has a getter and setter with no
 * checks or conversion. Amounts, the rate and the period label are Strings, progress and the
 * numeric period are doubles, and ids, flags and statuses are ints.
 */
package hzzc.jucai.app.ui.finance;

/**
 * 理财产品(标的)信息, 由FinanceListActivity从borrow/list填充
 */
public class Finance {
    /** 标的ID */
    private int borrowId;
    /** 标的编号 */
    private String borrowNid;
    /** 标的名称 */
    private String borrowName;
    /** 是否推荐, 1为推荐 */
    private int recommend;
    /** 年化收益率 */
    private String borrowApr;
    /** 借款期限, 如"3个月" */
    private String borrowPeriod;
    /** 剩余可投金额 */
    private String borrowAccountWait;
    /** 投资进度(百分比) */
    private double borrowAccountScale;
    /** 借款期限(数值) */
    private double borrowPeriodD;
    /** 最小投资金额 */
    private String tenderAccountMin;
    /** 最大投资金额 */
    private String tenderAccountMax;
    /** 标的状态 */
    private int status;
    /** 待还金额 */
    private String repayAccountWait;
    /** 标的有效状态 */
    private int borrowValidStatus;
    /** 结束时间 yyyy-MM-dd HH:mm:ss */
    private String borrowEndTime;

    /**
     * borrowId is an int here, while InvestDetailsActivity receives it as a String extra and
     * parses it back with Integer.parseInt.
     */
    public int getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(int borrowId) {
        this.borrowId = borrowId;
    }

    public String getBorrowNid() {
        return borrowNid;
    }

    public void setBorrowNid(String borrowNid) {
        this.borrowNid = borrowNid;
    }

    public String getBorrowName() {
        return borrowName;
    }

    public void setBorrowName(String borrowName) {
        this.borrowName = borrowName;
    }

    /**
     * A value of 1 marks a recommended loan; any other value, including the default 0, does not.
     */
    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getBorrowApr() {
        return borrowApr;
    }

    public void setBorrowApr(String borrowApr) {
        this.borrowApr = borrowApr;
    }

    public String getBorrowPeriod() {
        return borrowPeriod;
    }

    public void setBorrowPeriod(String borrowPeriod) {
        this.borrowPeriod = borrowPeriod;
    }

    public String getBorrowAccountWait() {
        return borrowAccountWait;
    }

    /**
     * Stored as text, so any rounding or currency formatting happens where the value is shown.
     */
    public void setBorrowAccountWait(String borrowAccountWait) {
        this.borrowAccountWait = borrowAccountWait;
    }

    public double getBorrowAccountScale() {
        return borrowAccountScale;
    }

    /**
     * No range check: a value outside 0 to 100 is stored as given.
     */
    public void setBorrowAccountScale(double borrowAccountScale) {
        this.borrowAccountScale = borrowAccountScale;
    }

    public double getBorrowPeriodD() {
        return borrowPeriodD;
    }

    /**
     * Kept separately from the borrowPeriod label, so the two can disagree if only one is set.
     */
    public void setBorrowPeriodD(double borrowPeriodD) {
        this.borrowPeriodD = borrowPeriodD;
    }

    public String getTenderAccountMin() {
        return tenderAccountMin;
    }

    public void setTenderAccountMin(String tenderAccountMin) {
        this.tenderAccountMin = tenderAccountMin;
    }

    public String getTenderAccountMax() {
        return tenderAccountMax;
    }

    public void setTenderAccountMax(String tenderAccountMax) {
        this.tenderAccountMax = tenderAccountMax;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status codes are not interpreted here; on the detail screen
     * CommonMethod.getBorrowStatusTitle turns status text into the button title.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getRepayAccountWait() {
        return repayAccountWait;
    }

    public void setRepayAccountWait(String repayAccountWait) {
        this.repayAccountWait = repayAccountWait;
    }

    public int getBorrowValidStatus() {
        return borrowValidStatus;
    }

    public void setBorrowValidStatus(int borrowValidStatus) {
        this.borrowValidStatus = borrowValidStatus;
    }

    public String getBorrowEndTime() {
        return borrowEndTime;
    }

    /**
     * Not checked against the pattern; InvestDetailsActivity parses that same pattern from its own
     * loan data to decide whether a loan has expired.
     */
    public void setBorrowEndTime(String borrowEndTime) {
        this.borrowEndTime = borrowEndTime;
    }
}
