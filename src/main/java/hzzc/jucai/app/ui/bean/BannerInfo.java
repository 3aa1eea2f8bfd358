/*
 * Bean adding a banner image address, with a getter and setter, to BaseBean.
 */
package hzzc.jucai.app.ui.bean;

/**
 * 轮播图信息
 */
public class BannerInfo extends BaseBean {
    /** 图片地址 */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
