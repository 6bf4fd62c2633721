/*
 * Stand-in for the AMap location SDK options (not served): only onceLocation and the interval
 * change what this device does; the other settings have nothing to act on here.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		HTTP, HTTPS
	}

	boolean onceLocation;
	long interval = 2000;

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setGpsFirst(boolean gpsFirst) {
	}

	public void setHttpTimeOut(long timeout) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setOnceLocationLatest(boolean latest) {
	}

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
	}

	public void setSensorEnable(boolean enable) {
	}

	public void setWifiScan(boolean wifiScan) {
	}
}
