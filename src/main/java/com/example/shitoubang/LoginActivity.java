package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.RothshcildShy.tool.SpUtils;
import com.RothshcildShy.tool.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：成功后保存用户信息，并带着一个Intent返回调用者。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText ed_username, ed_password;
	private String username, password;
	private RequestListener lisener = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			try {
				JSONObject jo = new JSONObject(jsonObject);
				JSONArray jsonArray = jo.getJSONArray("Data");
				JSONObject object = jsonArray.getJSONObject(0);
				switch (object.getInt("Status")) {
				case 0:
					Utils.showToast(LoginActivity.this, object.getString("Message"));
					break;
				case 1:
					SpUtils.saveBooleanSP(LoginActivity.this, "ISlOGIN", "ISlOGIN", true);
					SpUtils.saveStringSP(LoginActivity.this, "USERID", "USERID", object.getString("UserID"));
					SpUtils.saveStringSP(LoginActivity.this, "USERNAME", "USERNAME", username);
					SpUtils.saveStringSP(LoginActivity.this, "USERPASSWORD", "USERPASSWORD", password);
					SpUtils.saveStringSP(LoginActivity.this, "NAME", "NAME", object.getString("Name"));
					SpUtils.saveStringSP(LoginActivity.this, "MPBILE", "MPBILE", object.getString("Mobile"));
					SpUtils.saveStringSP(LoginActivity.this, "IMAGE", "IMAGE", object.getString("PicUrl"));
					SpUtils.saveBooleanSP(LoginActivity.this, "ISMEMBER", "ISMEMBER", object.getInt("IsMember") == 1);
					// 调用者只在返回的Intent不为空时处理结果
					setResult(RESULT_OK, new Intent());
					finish();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void responseException(String errorMessage) {
			Utils.showToast(LoginActivity.this, errorMessage);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		ed_username = (EditText) findViewById(R.id.ed_username);
		ed_password = (EditText) findViewById(R.id.ed_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.btn_login:
			username = ed_username.getText().toString();
			password = ed_password.getText().toString();
			if (username.equals("") || password.equals("")) {
				Utils.showToast(this, "用户名或密码不能为空！");
				break;
			}
			new RequestTask(this, lisener, true, "登录中...").execute("http://app.example/login.html?UserName="
					+ Uri.encode(username) + "&PassWord=" + Uri.encode(password));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
