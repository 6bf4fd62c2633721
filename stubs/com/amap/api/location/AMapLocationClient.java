/*
 * Stand-in for the AMap location SDK client (its fix needs the phone's radios and AMap's servers,
 * which this machine lacks): this device's fix comes from Android's LocationManager (the last
 * known GPS, else network, location). startLocation() hands it to the listener on the main thread
 * (error 13 when there is none); unless onceLocation, later fixes follow at the interval until
 * stopLocation(). Coordinates are the LocationManager's as they are.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(new AMapLocation(location));
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location location = lastKnown();
				deliver(location != null ? new AMapLocation(location) : new AMapLocation(13, "no GPS or network location is known on this device"));
			}
		});
		if (!option.onceLocation) {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				try {
					manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
				} catch (RuntimeException e) {
					// no such provider, or no location permission
				}
			}
		}
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacksAndMessages(null);
		manager.removeUpdates(updates);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private Location lastKnown() {
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void deliver(AMapLocation location) {
		if (started && listener != null) {
			listener.onLocationChanged(location);
		}
	}
}
