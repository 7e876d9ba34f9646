// Stand-in for Umeng's feedback agent: a dialog with a text box whose text is posted to the app's backend
// (POST http://app.example/fb.html, form field "content"); the answer's Message is toasted.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * In this stub, startFeedbackActivity shows a dialog in place and posts the typed text to the
 * app's own backend, whereas Umeng's agent opens its own feedback conversation activity.
 */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		final EditText edit = new EditText(context);
		edit.setHint("请输入您的意见或建议");
		edit.setMinLines(4);
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(edit)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String content = edit.getText().toString().trim();
						if (content.length() == 0) {
							Toast.makeText(context, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
						} else {
							send(content);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void send(final String content) {
		new Thread() {
			public void run() {
				String message;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL("http://app.example/fb.html")
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
					out.close();
					message = new JSONObject(read(conn.getInputStream())).getJSONArray("Data")
							.getJSONObject(0).getString("Message");
				} catch (Exception e) {
					message = "网络不给力，反馈发送失败！";
				}
				final String text = message;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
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
