package hzzc.jucai.app.ui.bean;

/**
 * 金额信息
 */

public class MoneyInfo extends BaseBean{

}
