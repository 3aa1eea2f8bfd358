/*
 * Configures the investment-record pager with request code 1 and a server URL that appends
 * "type=wait&" to the record endpoint; initData only calls the base class.
 */
package hzzc.jucai.app.ui.invest;

import android.app.Activity;

import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.base.BasePager_MyInvestProject;

public class RepayingPager extends BasePager_MyInvestProject {

	public RepayingPager(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public int getRequestCode() {
		return 1;
	}

	@Override
	public String getServerUrl() {
		return ServerUrl.USER_INVEST_RECORD + "?type=wait&";
	}
}
