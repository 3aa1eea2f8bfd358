/*
 * A page of the my-investments list for projects under review. It reuses the base pager and
 * supplies only its request code, 0, and its query type "frost". In the detail activity, code 0 is
 * the value that reveals the buy-again button.
 */
package hzzc.jucai.app.ui.invest;

import android.app.Activity;

import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.base.BasePager_MyInvestProject;
import hzzc.jucai.app.utils.PathMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核中Page
 */
public class ExaminePager extends BasePager_MyInvestProject {

    private int pageNo;
    /**
     * 设置listview分页
     */
    private int page = 1;
    /**
     * 设置listview是否可以加载（是否到最底部）
     */
    private boolean loadMore = false;
    public List<PathMap> historyList = new ArrayList<PathMap>();
    /**
     * 历史记录总条数
     */
    private int count;
    public ListviewAdapter_UseBorrowRecord mdapter;

    public ExaminePager(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getRequestCode() {
        super.getRequestCode();
        return 0;
    }

    @Override
    public String getServerUrl() {
        // The trailing "&" lets further key=value pairs be appended directly without adding
        // another separator.
        return ServerUrl.USER_INVEST_RECORD + "?type=frost&";
    }

}
