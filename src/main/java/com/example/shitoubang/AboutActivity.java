package com.example.shitoubang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.RothshcildShy.tool.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 关于我们：介绍文字（布局中的about_text）和当前版本。
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.version)).setText("当前版本:" + Utils.getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.left_start_out, R.anim.start_out);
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
