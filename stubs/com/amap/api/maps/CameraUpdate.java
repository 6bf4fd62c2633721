/*
 * Stand-in for the AMap camera update (not served): a new centre and/or zoom, or bounds to fit
 * into the view less a padding (centre of the bounds, and the largest zoom at which they fit,
 * with 256-pixel tiles spanning 360 degrees at zoom 0; the zoom stays when the view has no size).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	CameraPosition applyTo(CameraPosition current, int width, int height) {
		if (bounds == null) {
			return new CameraPosition(target != null ? target : current.target, Float.isNaN(zoom) ? current.zoom : zoom);
		}
		LatLng sw = bounds.southwest;
		LatLng ne = bounds.northeast;
		LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
		double fit = Math.min(fitZoom(width - 2 * padding, ne.longitude - sw.longitude),
				fitZoom(height - 2 * padding, ne.latitude - sw.latitude));
		return new CameraPosition(centre, Double.isNaN(fit) ? current.zoom : (float) Math.max(3, Math.min(19, fit)));
	}

	private static double fitZoom(int pixels, double degrees) {
		if (pixels <= 0) {
			return Double.NaN;
		}
		return degrees <= 0 ? 19 : Math.log(pixels * 360.0 / (256 * degrees)) / Math.log(2);
	}
}
