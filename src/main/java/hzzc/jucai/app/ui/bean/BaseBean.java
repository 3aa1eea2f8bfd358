package hzzc.jucai.app.ui.bean;

import java.io.Serializable;

/**
 * 基类实体信息
 */
public abstract class BaseBean implements Serializable {

}
