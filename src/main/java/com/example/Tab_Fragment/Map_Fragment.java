/*
 * Centres a map on coordinates from the host EnterpriseDatailsActivity and opens navigation from
 * the device's position to them. onCreateView runs its setup once: it reads the coordinates,
 * centres the map and starts location updates every second. The listener stores each device fix in
 * stlat and stlng. The navigation icon passes those values and the enterprise point to DH, which
 * lets the user choose the map app or the web page. onResume, onPause and onDestroy forward to the
 * MapView and start or stop the location client, so they need onCreateView to have built both.
 */
package com.example.Tab_Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aysy_mytool.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.example.shitoubang.EnterpriseDatailsActivity;
import com.example.shitoubang.R;

/**
 * 企业地图；
 * 
 */
public class Map_Fragment extends Fragment {
	private View inflate;
	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 定位相关
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private Button requestLocButton;
	/**
	 * Cleared by the first location callback so the map pans only once.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	/**
	 * en* hold the coordinates from the activity. st* hold the latest device fix and stay 0.0
	 * until the first callback, so a navigation tap before that starts from latitude 0, longitude
	 * 0.
	 */
	private double enlat,enlng,stlat,stlng;
	private String supplier;
	private EnterpriseDatailsActivity activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.map_item, null);
			
			activity = (EnterpriseDatailsActivity) getActivity();
			enlat=activity.enlat();
			enlng=activity.enlng();
			supplier=activity.Supplier();
			inflate.findViewById(R.id.image_daohang).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DH(stlat,stlng,enlat,enlng);
						}
					});
			requestLocButton = (Button) inflate.findViewById(R.id.button1);
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			// Each tap steps the mode in a cycle: NORMAL to FOLLOWING to COMPASS and back to
			// NORMAL. It also swaps the button image and reapplies the location configuration with
			// the current marker.
			View.OnClickListener btnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (mCurrentMode) {
					case NORMAL:
						ToastUtil.showToast(getActivity(), "跟随");
						requestLocButton.setBackgroundResource(R.drawable.gengsui);
						mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
						mBaiduMap
								.setMyLocationConfigeration(new MyLocationConfiguration(
										mCurrentMode, true, mCurrentMarker));
						break;
					case FOLLOWING:
						ToastUtil.showToast(getActivity(), "罗盘");
						requestLocButton.setBackgroundResource(R.drawable.luopang);
						mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
						mBaiduMap
								.setMyLocationConfigeration(new MyLocationConfiguration(
										mCurrentMode, true, mCurrentMarker));
						break;
					case COMPASS:
						ToastUtil.showToast(getActivity(), "普通");
						requestLocButton.setBackgroundResource(R.drawable.putong);
						mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
						mBaiduMap
								.setMyLocationConfigeration(new MyLocationConfiguration(
										mCurrentMode, true, mCurrentMarker));
						break;
					default:
						break;
					}
				}

			};
			requestLocButton.setOnClickListener(btnClickListener);
			// 地图初始化
			mMapView = (MapView) inflate.findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			// The listener gets the enterprise coordinates and uses them for the drawn location
			// marker.
			myListener = new MyLocationListenner(enlat,enlng);
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 以企业坐标为地图中心
			LatLng cenpt = new LatLng(enlat,enlng);
			// Zoom 12, centred on the enterprise coordinates.
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12.0F)										
			.build();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
			
			// 定位初始化
			mLocClient = new LocationClient(getActivity());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			
			// bd09ll asks the location client for the map's own coordinate system, so stlat and
			// stlng can go straight into NaviPara.
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Requests a new fix every 1000 ms while the client is started.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			
		}
		// The cached view is detached from any earlier parent before it is returned again.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
			parent.removeView(inflate);
		}

		return inflate;
	}

	/**
	 * 导航;
	 * 
	 * */
	public void DH(double stlat,double stlng,double enlat,double enlng) {
		LatLng pt1 = new LatLng(stlat, stlng);
		LatLng pt2 = new LatLng(enlat, enlng);
		// One NaviPara is shared by both dialog buttons. It is final so the anonymous listeners
		// can capture it.
		final NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("选择导航工具");
		builder.setPositiveButton("百度地图客户端",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startBaiduApp(para);
					}
				});
		builder.setNegativeButton("百度地图Web端",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						BaiduMapNavigation.openWebBaiduMapNavi(para,
								getActivity());

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 开始百度地图;
	 * */
	private void startBaiduApp(NaviPara para) {
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装、或使用Web端？");
			builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							BaiduMapNavigation.getLatestBaiduMapApp(getActivity());
					}
				});
			builder.setNeutralButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		private double lat, lng;
		public MyLocationListenner(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Only the accuracy radius comes from the fix. The marker's position is the lat and
			// lng given to the constructor, and its direction is a fixed 100 degrees.
			MyLocationData locData = new MyLocationData.Builder().accuracy(
					location.getRadius())
					.direction(100.0F).latitude(lat).longitude(lng).build();
			
			// The device position is kept separately for DH's start point.
			stlat = location.getLatitude();
			stlng = location.getLongitude();
			mBaiduMap.setMyLocationData(locData);
			
			// Only the first fix pans the map; later fixes only update the marker data.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(lat,lng);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onDestroy() {
		// Stops updates and the location layer before destroying the map. Setting mMapView to null
		// makes any late callback return early.
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		// Location updates run only between onResume and onPause, together with the map's own
		// lifecycle.
		mLocClient.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		mLocClient.stop();
	}

}
