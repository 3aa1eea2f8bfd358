/*
 * Wraps two server calls, a version check and a notice-list fetch, around HttpKit, using the
 * instance's context and one pathMap field. Each method puts its parameter into pathMap and starts
 * a request that shows progress; the reply comes back as a PathMap in an HttpResp callback.
 * Neither method clears pathMap, so a second call on one instance sends a map that already holds
 * the earlier call's parameter; create returns a fresh instance.
 */
package hzzc.jucai.app.api;

import android.content.Context;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.services.version.UpdateManager;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

import java.util.List;

public class JucaiApi {

	public static final String RESULT_SUCCESS = "0"; // 成功

	public static final String RESULT_FAIL = "1"; // 失败

	private Context context;
	
	PathMap pathMap = new PathMap();

	public JucaiApi(Context context) {
		this.context = context;
	}

	public static JucaiApi create(Context context) {

		return new JucaiApi(context);
	}
	
	/**
	 * 版本检测
	 */
	public void versionControl(){
		
		pathMap.put("clientType", 2 );
		
		HttpKit.create().startHttpPostWithProgress(context, ServerUrl.GET_LATEST_VERSION, pathMap
				, new HttpResp() {
					
					@Override
					public void success(PathMap result) {
						// When StringUtils.isEmpty reports the nested result as empty, the
						// callback returns without checking the version.
						PathMap resultMap = result.getPathMap("result");
						if(!StringUtils.isEmpty(resultMap)){
							//从服务器请求最新的版本号
							String versionNo = resultMap.getString("versionName");
							//获取当前版本号
							String currentVersionNo = UpdateManager.create(context).getVersionName();
							// Plain string inequality decides, so a server versionName that
							// differs in any way, including an older one, shows the update dialog.
							if(!versionNo.equals(currentVersionNo)){
								//提示更新
								UpdateManager update = new UpdateManager(context);
								update.showNoticeDialog();
							}
						}
					}
					
					@Override
					public void fail(HttpError httpError) {
						
					}
				});
		
		
	}
	
	
	/**
	 * 获取公告
	 */
	public void getNotice(){
		pathMap.put("noticeStatus", 2);
		
		HttpKit.create().startHttpGetWithProgress(context, ServerUrl.GET_NOTICE_LIST, pathMap
				,new HttpResp() {
					
					@Override
					public void success(PathMap result) {
						String flag = result.getString("flag");
						// The reply's flag field picks the branch: "0" reads the result list, and
						// "1" toasts the server's errorMsg if it is non-empty; any other flag does
						// nothing.
						if (StringUtils.isEqual(flag, RESULT_SUCCESS)) {
							List<PathMap> list = result.getList("result", PathMap.class);
							if(list != null && list.size()> 0){
							}
							
						} else if (StringUtils.isEqual(flag, RESULT_FAIL)) {
							String errorMsg = result.getString("errorMsg");
							if (!StringUtils.isEmpty(errorMsg)) {
								CustomToast.showToast(context, errorMsg, Toast.LENGTH_SHORT);
							}
						}
					}
					
					@Override
					public void fail(HttpError httpError) {
						// When HttpKit reports failure through fail, a fixed notice_error string
						// resource is shown instead of a server message.
						CustomToast.showToast(context, context.getResources().getString(R.string.notice_error), Toast.LENGTH_SHORT);
					}
				});
	}


}
