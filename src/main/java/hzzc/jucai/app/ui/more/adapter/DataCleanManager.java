/*
 * Measures and empties the app's internal and external cache directories by recursing through
 * their contents; the two root directories stay in place.
 */
package hzzc.jucai.app.ui.more.adapter;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，如 "0.0Byte"、"12.3KB"、"1.2MB"
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/**
	 * 清除缓存目录下的所有文件，目录本身保留
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static void deleteDir(File dir) {
		// A null directory, as getExternalCacheDir gives without external storage, or a plain file
		// lists nothing and ends the recursion.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children go first because File.delete only removes an empty directory.
			deleteDir(file);
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	private static String getFormatSize(double size) {
		String[] units = { "Byte", "KB", "MB", "GB", "TB" };
		int i = 0;
		// Divides by 1024 until below 1024 or at TB: 1,288,490 bytes becomes 1258.3, then 1.23,
		// printed "1.2MB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new BigDecimal(size).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
