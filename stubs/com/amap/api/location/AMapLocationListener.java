/*
 * Stand-in for the AMap location SDK listener (not served): receives each fix of an
 * AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
