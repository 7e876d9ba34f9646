// Stand-in for Umeng's update agent: asks the app's backend (GET http://app.example/update.html,
// {"Data":[{"versionCode":N,"versionName":"..","notes":".."}]}) for the newest version and compares its
// versionCode with the installed one.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This stub ignores setUpdateAutoPopup and never pops up a dialog on its own, unlike Umeng's
 * agent. Its showUpdateDialog only shows the notes with an OK button, where Umeng's offers to
 * download the new version.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Checks in the background; the listener set now hears on the main thread. */
	public static void update(final Context context) {
		final UmengUpdateListener l = listener;
		new Thread() {
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL("http://app.example/update.html")
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					JSONObject newest = new JSONObject(read(conn.getInputStream())).getJSONArray("Data")
							.getJSONObject(0);
					int installed = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					if (newest.getInt("versionCode") > installed) {
						response = new UpdateResponse(newest.getString("versionName"), newest.optString("notes"));
						status = 0;
					} else {
						status = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int s = status;
				final UpdateResponse r = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (l != null) {
							l.onUpdateReturned(s, r);
						}
					}
				});
			}
		}.start();
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.notes).setPositiveButton("确定", null).show();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
