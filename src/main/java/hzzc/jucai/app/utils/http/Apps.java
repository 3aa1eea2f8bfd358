/*
 * Loads the API address, image address, app key, debug flag and update address once from the
 * application's manifest meta-data into a static holder, and serves them through static getters.
 * init() must run before any getter except updateUrl(), which calls it itself. Until a load
 * succeeds the holder is null, and those getters throw NullPointerException.
 */
package hzzc.jucai.app.utils.http;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import hzzc.jucai.app.utils.app.AppConfig;

public class Apps {

    /**
     * Shared by all instances. It is assigned only after every meta-data value has been read
     * without an exception.
     */
    private static Metas appMetas = null;

    /**
     * 初始化构造函数
     */
    private Apps() {

    }

    public static Apps init() {
        Apps app = new Apps();
        app.config();
        return app;
    }

    /**
     * @return 图片Url标识
     */
    public static String imageUrl() {
        return appMetas.getImageUrl();
    }

    /**
     * @return 图片URL地址
     */
    public static String imageUrl(String url) {
        // A null or empty path gives an empty string rather than the bare base address.
        if (null == url || url.isEmpty())
            return "";
        return appMetas.getImageUrl() + url;
    }

    /**
     * @return APIURL地址
     */
    public static String apiUrl() {
        return appMetas.getApiUrl();
    }

    /**
     * @return appKey
     */
    public static String appKey() {
        return appMetas.getAppKey();
    }

    /**
     * @return 调试模式标识
     */
    public static boolean isDebug() {
        return appMetas.isDebugModel();
    }

    /**
     * 获取最新包地址
     *
     * @return url
     */
    public static String updateUrl() {
        init();
        return appMetas.getUpdateUrl();
    }

    public void config() {
        // Once a load has succeeded, later calls do nothing; after a failed load, the next call
        // tries again.
        if (null == appMetas) {
            try {
                ApplicationInfo appInfo =
                        AppConfig.getStaticContext().getPackageManager().getApplicationInfo(AppConfig.getStaticContext().getPackageName(),
                                PackageManager.GET_META_DATA);
                Metas m = new Metas();
                m.setApiUrl(appInfo.metaData.getString("apiUrl"));
                m.setAppKey(appInfo.metaData.getString("appKey"));
                m.setImageUrl(appInfo.metaData.getString("imageUrl"));
                m.setDebugModel(appInfo.metaData.getBoolean("debugModel"));
                m.setUpdateUrl(appInfo.metaData.getString("updateUrl"));
                appMetas = m;
            } catch (Exception e) {
                Log.e("配置错误：", "请在Application节点下配置如下信息,appKey,imageUrl,apiUrl,debugModel,updateUrl");
            }
        }
    }
}
