// Stand-in for the Baidu location SDK's LocationClient, backed by android.location.LocationManager:
// start() hands the last known fix (GPS, else network) to the listeners and asks for a fix every scan
// span; every fix reaches every listener on the main thread; stop() ends the updates.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(new BDLocation(location));
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		List<String> providers = manager.getAllProviders();
		Location last = null;
		if (option.openGps && providers.contains(LocationManager.GPS_PROVIDER)) {
			last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// A scan span of 0, the option's default here, reaches Android as a minimum interval
			// of 0, so updates keep coming as often as the provider gives them. Baidu's own client
			// instead treats a span of 0 as a single fix and ignores spans under 1000 ms.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, updates,
					Looper.getMainLooper());
		}
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			if (last == null) {
				last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.scanSpan, 0, updates,
					Looper.getMainLooper());
		}
		if (last != null) {
			final BDLocation fix = new BDLocation(last);
			handler.post(new Runnable() {
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
		manager.removeUpdates(updates);
	}

	private void deliver(BDLocation fix) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
