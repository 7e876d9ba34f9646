package com.RothshcildShy.tool;

import LorriLor.ProgressDialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.john.test.view.AlertDialogEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 常用工具方法
 */
public class Utils {

	/** Weak, so a dialog left up when its screen closes goes with the screen. */
	private static WeakReference<ProgressDialog> prossDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度框（同时只显示一个）
	 * @param boo 是否禁用返回键
	 */
	public static void ShowProssDialog(Context context, boolean boo, String message) {
		DismssProssDialog();
		ProgressDialog dialog = ProgressDialog.createDialog(context, null, boo);
		dialog.setMessage(message);
		dialog.show();
		prossDialog = new WeakReference<ProgressDialog>(dialog);
	}

	public static void DismssProssDialog() {
		ProgressDialog dialog = prossDialog == null ? null : prossDialog.get();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		prossDialog = null;
	}

	/**
	 * 两点间距离：1公里内以米显示，否则以公里显示（一位小数）
	 */
	public static String GetBaiDuAPIDistance(double lat1, double lng1, Double lat2, Double lng2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		if (results[0] < 1000) {
			return (int) results[0] + "m";
		}
		return new BigDecimal(results[0] / 1000).setScale(1, RoundingMode.HALF_UP) + "km";
	}

	/** 拨打电话 */
	public static void Call_Phone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/** 是否为纯数字 */
	public static boolean isNumber(String str) {
		return str.matches("[0-9]+");
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 显示缓存大小（图片磁盘缓存 + 应用缓存目录） */
	public static void Init_CachSize(Context context, TextView textView) {
		File cacheDir = context.getCacheDir();
		File imageDir = ImageLoader.getInstance().getDiskCache().getDirectory();
		long size = getSize(cacheDir);
		// 图片缓存目录在应用缓存目录之内时已计算过
		if (!imageDir.getAbsolutePath().startsWith(cacheDir.getAbsolutePath())) {
			size += getSize(imageDir);
		}
		textView.setText(new BigDecimal(size / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP) + "MB");
	}

	/** 询问后清除缓存 */
	public static void ClearCache_Dialog(final Context context, final TextView textView) {
		new AlertDialogEx.Builder(context).setMessage("确定要清除缓存吗？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageLoader.getInstance().clearMemoryCache();
						ImageLoader.getInstance().clearDiskCache();
						deleteFiles(context.getCacheDir());
						Init_CachSize(context, textView);
					}
				}, true).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, true).show();
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/** 删除目录下的文件，保留目录本身 */
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFiles(f);
				} else {
					f.delete();
				}
			}
		}
	}
}
