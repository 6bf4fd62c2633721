/*
 * Stand-in for the AMap 3D map view (not served; it renders AMap's map tiles from AMap's
 * servers): a plain FrameLayout holding one AMap, whose markers, circles and camera are plain
 * state. The map counts as loaded on the main thread right after onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable loaded = new Runnable() {
		@Override
		public void run() {
			map.mapLoaded();
		}
	};

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		handler.post(loaded);
	}

	public AMap getMap() {
		return map;
	}

	/** Nothing is drawn, so there is nothing to pause, resume or save. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		handler.removeCallbacks(loaded);
	}
}
