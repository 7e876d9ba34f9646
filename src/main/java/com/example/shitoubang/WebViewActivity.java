/*
 * Shows a back bar above a WebView and registers with the push agent when it is created.
 */
package com.example.shitoubang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 广告的网页链接（"id"）在本页面内打开。
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.back_layout).setOnClickListener(this);
		WebView mWebView = (WebView) findViewById(R.id.webView);
		// 链接在WebView内跳转，不交给浏览器
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("id"));
	}

	@Override
	public void onClick(View v) {
		// The back layout is the only view given this listener, so no id check is needed.
		finish();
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
