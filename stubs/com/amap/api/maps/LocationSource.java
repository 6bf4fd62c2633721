/*
 * Stand-in for the AMap location source (not served): the app supplies positions to the map's
 * my-location layer through the listener it is given on activate.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
