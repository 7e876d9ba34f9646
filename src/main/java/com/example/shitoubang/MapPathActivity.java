/*
 * Shows a Baidu map centred on a supplier at zoom 15 and, when the navigation button is tapped,
 * asks Baidu navigation for a route from the start point to that supplier. Both coordinate pairs
 * and the supplier name arrive as intent extras and are read once in onCreate. The MapView is told
 * of the activity's resume, pause and destroy.
 */
package com.example.shitoubang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 路线：地图以企业为中心，导航按钮从当前位置导航到企业。
 */
public class MapPathActivity extends Activity implements View.OnClickListener {
	private MapView mMapView;
	/**
	 * Start (st) and end (en) coordinates; an extra that is left out reads as 0.
	 */
	private double stlat, stlng, enlat, enlng;
	private String supplier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_path);
		PushAgent.getInstance(this).onAppStart();
		Intent intent = getIntent();
		stlat = intent.getDoubleExtra("stlat", 0);
		stlng = intent.getDoubleExtra("stlng", 0);
		enlat = intent.getDoubleExtra("enlat", 0);
		enlng = intent.getDoubleExtra("enlng", 0);
		supplier = intent.getStringExtra("supplier");
		((TextView) findViewById(R.id.text_name)).setText(supplier);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.btn_navigation).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Centres on the end point, the supplier, not on the start.
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng(enlat, enlng)).zoom(15.0F).build()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.btn_navigation:
			NaviPara para = new NaviPara();
			// The start point is the one passed in, not a fresh location fix.
			para.startPoint = new LatLng(stlat, stlng);
			para.startName = "从这里开始";
			para.endPoint = new LatLng(enlat, enlng);
			para.endName = supplier;
			try {
				// Tries the installed Baidu Map app first; without the app the catch opens the web
				// route instead, so the tap still leads somewhere.
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				// 未安装百度地图客户端时用Web端
				BaiduMapNavigation.openWebBaiduMapNavi(para, this);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu MapView follows the activity's lifecycle through these calls here, in onPause
		// and in onDestroy.
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
