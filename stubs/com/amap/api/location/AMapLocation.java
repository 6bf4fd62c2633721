/*
 * Stand-in for the AMap location SDK fix (not served): an Android Location with an error code
 * (0 = success) and its text.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final int errorCode;
	private final String errorInfo;

	AMapLocation(Location location) {
		super(location);
		errorCode = 0;
		errorInfo = "success";
	}

	AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
