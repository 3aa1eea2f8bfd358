package hzzc.jucai.app.ui.bean;

/**
 * 红包信息
 */
public class BonusInfo extends BaseBean{

}
