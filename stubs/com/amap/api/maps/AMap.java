/*
 * Stand-in for the AMap map controller (not served): keeps the markers, circles, camera and
 * "my location" as plain state. Enabling my location with a location source set activates the
 * source; what it reports becomes getMyLocation().
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	/** The camera starts on Beijing at zoom 10. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private OnMapLoadedListener onMapLoadedListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType;
	private Location myLocation;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap(View view) {
		this.view = view;
	}

	void mapLoaded() {
		if (onMapLoadedListener != null) {
			onMapLoadedListener.onMapLoaded();
		}
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(myLocationListener);
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null && enabled) {
			locationSource.activate(myLocationListener);
		} else if (locationSource != null) {
			locationSource.deactivate();
		}
	}

	/**
	 * The type is only stored and nothing here moves the camera with the location, unlike AMap,
	 * where LOCATION_TYPE_MAP_FOLLOW keeps following it.
	 */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera, view.getWidth(), view.getHeight());
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Every added marker is returned whether or not it lies in the view, unlike AMap, which gives
	 * only the markers on screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	/** The circles on the map (a removed circle leaves this list). */
	public List<Circle> getCircles() {
		return circles;
	}
}
