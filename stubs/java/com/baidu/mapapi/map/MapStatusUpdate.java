// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's status (a new status, or a new centre).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	public final MapStatus status;
	public final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}
}
