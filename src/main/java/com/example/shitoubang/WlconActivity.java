/*
 * Start-up screen that waits two seconds and then moves on. On the first launch it goes to
 * SplashActivity; otherwise it goes to WlconGGActivity when an ad picture URL has arrived, or to
 * MainActivity when none has. The ad request is sent at creation and its listener stores the URL
 * in picUrl, so the choice depends on whether that reply came back within the delay.
 */
package com.example.shitoubang;

import LorriLor.RequestListener;
import LorriLor.RequestTask;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlconActivity extends Activity {
	private String picUrl = "";
	private SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlcon);
		
		new RequestTask(WlconActivity.this, lisener, false, "").execute("http://app.shop.example/ad.html?mod=home");
		
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A screen destroyed meanwhile (e.g. rotated) leaves the move to its successor.
				if (isDestroyed()) {
					return;
				}
				// The first-launch flag lives in this activity's private preferences and is set to
				// false before leaving, so later runs skip SplashActivity.
				SharedPreferences sp = getPreferences(MODE_PRIVATE);
				boolean isFirst = sp.getBoolean("isFirst", true);
				if (isFirst) {
					// 第一次启动
					// 跳转到引导页
					edit = sp.edit();
					edit.putBoolean("isFirst", false);
					edit.commit();
					intent.setClass(WlconActivity.this, SplashActivity.class);
				}
				
				else {
					// 非第一次启动
					// 跳转到MainActivity
					
					if(!picUrl.equals("")){
						intent.setClass(WlconActivity.this, WlconGGActivity.class);
						intent.putExtra("picUrl", picUrl);
					}
					else{
						intent.setClass(WlconActivity.this, MainActivity.class);
					}	
				}
				startActivity(intent);// 启动一个意图，打开该工程的另一个活动
				
				finish();// 结束当前的活动
				overridePendingTransition(R.anim.start_in, R.anim.start_out);
			}
		}, 2 * 1000);// 延迟2秒钟执行
	}
	
	private RequestListener lisener = new RequestListener() {
		@Override
		public void responseResult(String jsonObject) {
			JSONObject jsonO;
			try {
				jsonO = new JSONObject(jsonObject);
				JSONArray jsonArray=jsonO.getJSONArray("Data");
				// Each array element overwrites picUrl, so the last entry's PicUrl wins. An empty
				// array leaves it as the empty string, and start-up goes to MainActivity.
				for(int i=0;i<jsonArray.length();i++){
		    	    JSONObject subja=jsonArray.getJSONObject(i);
		    	     //下面就是具体的数据了
		    	    picUrl = subja.getString("PicUrl");
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void responseException(String errorMessage) {
				
		}
	};
	
	private Intent intent = new Intent();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wlcon, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every back press, so this screen is left only through the
		// delayed navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
