// Stand-in for Umeng's update listener: status 0 (a newer version, in response), 1 (none), 3 (no answer).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
