// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands a route to the maps app (package
// com.baidu.BaiduMap) when it is installed, or to the browser (pages on an example host).
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	private static final String MAP_APP = "com.baidu.BaiduMap";

	public static void openBaiduMapNavi(NaviPara para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(MAP_APP, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException(MAP_APP + " is not installed");
		}
		Uri uri = Uri.parse("baidumap://map/direction").buildUpon()
				.appendQueryParameter("origin", point(para.startPoint, para.startName))
				.appendQueryParameter("destination", point(para.endPoint, para.endName))
				.appendQueryParameter("mode", "driving").build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(MAP_APP));
	}

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		Uri uri = Uri.parse("http://map.example/direction").buildUpon()
				.appendQueryParameter("origin", point(para.startPoint, para.startName))
				.appendQueryParameter("destination", point(para.endPoint, para.endName)).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void getLatestBaiduMapApp(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://map.example/download")));
	}

	private static String point(LatLng point, String name) {
		return "latlng:" + point.latitude + "," + point.longitude + "|name:" + name;
	}
}
