// Stand-in for the Baidu location SDK's BDLocation: one fix, taken from an android.location.Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/** The fix's accuracy in metres. */
	public float getRadius() {
		return location.getAccuracy();
	}
}
