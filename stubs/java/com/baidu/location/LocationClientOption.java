// Stand-in for the Baidu location SDK's LocationClientOption: whether GPS is used and how often a fix is asked for.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Kept only: fixes come in the device's own coordinates. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
