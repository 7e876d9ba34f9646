// Stand-in for the Baidu location SDK's LocationClientOption: whether GPS is used and how often a fix is asked for.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Ignored: fixes come in the device's own coordinates. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
