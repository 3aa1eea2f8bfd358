package hzzc.jucai.app.ui.adapter;

/**
 * 适配器的基类
 */
public abstract class BaseBeanAdapter {
}
