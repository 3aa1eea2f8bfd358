/*
 * A page of the my-investments list for completed repayments. It differs from the base pager only
 * in returning request code 2, which the detail screen uses to show the repayment-details row, and
 * in using query type "yesAll".
 */
package hzzc.jucai.app.ui.invest;

import android.app.Activity;

import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.base.BasePager_MyInvestProject;

/**
 * 已完成
 */
public class FinishedRepayPager extends BasePager_MyInvestProject {

    public FinishedRepayPager(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getRequestCode() {
        return 2;
    }

    @Override
    public String getServerUrl() {
        return ServerUrl.USER_INVEST_RECORD + "?type=yesAll&";
    }

}
