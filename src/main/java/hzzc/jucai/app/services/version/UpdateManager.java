/*
 * Walks the user through an app update: a prompt dialog, then a non-cancelable dialog with a
 * horizontal progress bar while a background thread streams ServerUrl.DOWNLOAD into a cache file,
 * then an install intent. The download thread and the UI thread share interceptFlag. The cancel
 * button sets it, and the thread checks it before each read. The thread reaches the views only
 * through runnables posted to mHandler on the main looper. showDownloadDialog must build mProgress
 * and downloadDialog before it starts the thread, because those posted runnables use both.
 */
package hzzc.jucai.app.services.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示更新，下载 ServerUrl.DOWNLOAD 并安装
 */
public class UpdateManager {

	private Context mContext;
	private ProgressBar mProgress;
	private AlertDialog downloadDialog;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 取消下载 */
	private volatile boolean interceptFlag = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public static UpdateManager create(Context context) {
		return new UpdateManager(context);
	}

	/**
	 * 当前版本名，取不到时为空字符串
	 */
	public String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Only reached if the app's own package name is not found.
			return "";
		}
	}

	/**
	 * 提示更新：立即更新 / 以后再说
	 */
	public void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("有最新的软件包，请下载更新")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 带进度条下载安装包，下载完成后打开安装
	 */
	public void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setView(mProgress)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				})
				.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	/** 下载到外部缓存目录，没有时用内部缓存目录 */
	private File apkFile() {
		File dir = mContext.getExternalCacheDir();
		// The file name is fixed, so each download overwrites the previous one.
		return new File(dir != null ? dir : mContext.getCacheDir(), "app.apk");
	}

	private void download() {
		final File apk = apkFile();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrl.DOWNLOAD).openConnection();
			// getContentLength returns -1 when the server sends no length, and then every progress
			// post below reports 0.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int numread;
			// The flag is checked before each read, so after a cancel at most the chunk already
			// being read is written before the loop stops.
			while (!interceptFlag && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				// count * 100L is computed in long so large files do not overflow int: 2,097,152
				// bytes of 8,388,608 gives 25.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
			// On cancel the button has already dismissed the dialog, so only the partial file is
			// removed.
			if (interceptFlag) {
				apk.delete();
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					installApk(apk);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			apk.delete();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					CustomToast.showToast(mContext, "下载失败", Toast.LENGTH_SHORT);
				}
			});
		}
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because mContext may be a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
