/*
 * Mutable holder for the API base url, app key, image base url, debug flag and update url. Its
 * plain getters and setters check nothing, so any value is stored as given, null included. Each
 * field stays null, or false for the flag, until its setter runs.
 */
package hzzc.jucai.app.utils.http;

/**
 * The application's meta-data read by Apps.config().
 */
public class Metas {

    private String apiUrl;

    private String appKey;

    private String imageUrl;

    private boolean debugModel;

    private String updateUrl;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDebugModel() {
        return debugModel;
    }

    public void setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
