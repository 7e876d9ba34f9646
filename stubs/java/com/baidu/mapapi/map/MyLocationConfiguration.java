// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map's location layer is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
