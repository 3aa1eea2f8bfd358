package hzzc.jucai.app.ui.bean;

/**
 * 银行卡信息
 */
public class BankInfo extends BaseBean{

}
