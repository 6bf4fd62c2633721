/*
 * Stand-in for an AMap circle (not served): its options, kept in the map's circle list until
 * removed.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {

	private final CircleOptions options;
	private final List<Circle> mapCircles;

	public Circle(CircleOptions options, List<Circle> mapCircles) {
		this.options = options;
		this.mapCircles = mapCircles;
	}

	public CircleOptions getOptions() {
		return options;
	}

	public void remove() {
		mapCircles.remove(this);
	}
}
