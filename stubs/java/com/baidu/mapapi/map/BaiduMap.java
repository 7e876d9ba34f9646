// Stand-in for the Baidu map SDK's BaiduMap: draws nothing and keeps what it was last given.
package com.baidu.mapapi.map;

public class BaiduMap {
	public boolean myLocationEnabled;
	public MapStatusUpdate mapStatus;
	public MyLocationConfiguration myLocationConfiguration;
	public MyLocationData myLocationData;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
