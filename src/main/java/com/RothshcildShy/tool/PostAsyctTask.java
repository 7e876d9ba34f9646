package com.RothshcildShy.tool;

import LorriLor.ProgressDialog;
import LorriLor.RequestTask;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单POST异步任务：以application/x-www-form-urlencoded(UTF-8)提交参数，结果交给onPostExecute，失败时为""
 */
public class PostAsyctTask extends AsyncTask<String, Void, String> {

	private Map<String, String> params;
	private Context context;
	private String note;
	private boolean isShowProssDialog;
	private ProgressDialog dialog;
	private boolean failed;

	public PostAsyctTask(Map<String, String> params, Context context, String note, boolean isShowProssDialog) {
		this.params = params;
		this.context = context;
		this.note = note;
		this.isShowProssDialog = isShowProssDialog;
	}

	@Override
	protected void onPreExecute() {
		if (isShowProssDialog) {
			dialog = ProgressDialog.createDialog(context, this, false);
			dialog.setMessage(note);
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return RequestTask.readBody(conn.getInputStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		failed = true;
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (failed) {
			Utils.showToast(context, "提交失败，请检查网络后重试");
		}
	}
}
