/*
 * Stand-in for the Baidu location SDK fix (not served): made from an Android Location. locType is
 * 61 for a GPS fix, 161 for a network fix and 62 when there is no fix (then the coordinates are 0).
 * The coordinates are the LocationManager's (wgs84), not converted.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final Location location;
	private final String address;

	BDLocation(Location location, String address) {
		this.location = location;
		this.address = address;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	public float getRadius() {
		return location == null ? 0 : location.getAccuracy();
	}

	public String getCoorType() {
		return "wgs84";
	}

	public int getLocType() {
		if (location == null) {
			return TypeCriteriaException;
		}
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public String getAddrStr() {
		return address;
	}
}
