package com.example.shitoubang;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.Tab_Fragment.Collect_Fragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 我的收藏：产品和企业两页，由Collect_Fragment显示。
 */
public class CollectActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.back_layout).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.contain, new Collect_Fragment()).commit();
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
