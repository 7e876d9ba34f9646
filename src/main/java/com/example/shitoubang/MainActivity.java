/*
 * Hosts the app's four bottom tabs in a FragmentTabHost that shows the chosen tab's fragment in
 * R.id.contain. It registers with the push agent at creation and reports each resume and pause to
 * the analytics agent. Each tab is added by tag and fragment class, with no arguments.
 */
package com.example.shitoubang;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.example.Tab_Fragment.Tab_Enterprise;
import com.example.Tab_Fragment.Tab_Homepage;
import com.example.Tab_Fragment.Tab_More;
import com.example.Tab_Fragment.Tab_Stone;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 主界面：首页、石材、企业、更多四个标签页。
 * onActivityResult is not overridden: FragmentActivity hands the result of a fragment's own
 * startActivityForResult (Tab_More's login) back to that fragment.
 */
public class MainActivity extends FragmentActivity {
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PushAgent.getInstance(this).onAppStart();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab: it binds the host to this activity's fragment manager
		// and to the container that holds the shown fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.contain);
		// The first tab added, "home", is shown at start; these tags are what setCurrentTabByTag
		// selects by.
		mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(getString(R.string.home_bar_text)),
				Tab_Homepage.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("stone").setIndicator(getString(R.string.stone_bar_text)),
				Tab_Stone.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("enterprise").setIndicator(getString(R.string.entreispe_bar_text)),
				Tab_Enterprise.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("more").setIndicator(getString(R.string.moree_bar_text)),
				Tab_More.class, null);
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
