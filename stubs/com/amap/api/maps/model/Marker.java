/*
 * Stand-in for an AMap marker (not served): its options, position, title and rotation as plain
 * state.
 */
package com.amap.api.maps.model;

public final class Marker {

	private final MarkerOptions options;
	private LatLng position;
	private String title;
	private float rotateAngle;

	public Marker(MarkerOptions options) {
		this.options = options;
		this.position = options.getPosition();
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}
}
