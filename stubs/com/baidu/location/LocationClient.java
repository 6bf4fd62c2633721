/*
 * Stand-in for the Baidu location SDK client (not served; the real one needs the phone's radios
 * and Baidu's servers): this device's fix comes from Android's LocationManager (the last known
 * GPS, else network, location). start() hands it to the listeners on the main thread (locType 62
 * when there is none); with a scan span of 1000 ms or more, later fixes follow until stop().
 * Coordinates are the LocationManager's as they are (no bd09ll conversion). The address
 * (setIsNeedAddress) comes from Android's Geocoder.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver(lastKnown());
			}
		});
		if (option.scanSpan >= 1000) {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				try {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
				} catch (RuntimeException e) {
					// no such provider, or no location permission
				}
			}
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
		manager.removeUpdates(updates);
	}

	/** The H5 assistant location needs Baidu's page-side script; nothing to do here. */
	public void enableAssistantLocation(WebView webView) {
	}

	public void disableAssistantLocation() {
	}

	private Location lastKnown() {
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		String address = null;
		if (location != null && option.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					address = found.get(0).getAddressLine(0);
				}
			} catch (Exception e) {
				// no address for this fix
			}
		}
		BDLocation bdLocation = new BDLocation(location, address);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
