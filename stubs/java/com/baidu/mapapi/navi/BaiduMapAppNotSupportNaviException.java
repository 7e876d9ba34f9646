// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: the maps app is not installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
