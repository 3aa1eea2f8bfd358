package hzzc.jucai.app.ui.adapter;

/**
 * 适配器
 */
public class AppInfoAdapter extends BaseBeanAdapter {
}
