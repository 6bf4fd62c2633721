package com.dream.jinhua8890department3.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * Turns the "my location" marker to the direction the phone points at, from the orientation
 * sensor. register() / unregister() follow the screen's resume / pause.
 */
public class CompassListener implements SensorEventListener {

	/** Turns smaller than this, in degrees, are ignored so the marker does not jitter. */
	private static final float MIN_ANGLE_CHANGE = 3f;
	/** Minimum time between two turns, in milliseconds. */
	private static final long MIN_INTERVAL = 100;

	private final Context mContext;
	private final SensorManager mSensorManager;
	private final Sensor mSensor;
	private Marker mMarker;
	private float mAngle;
	private long mLastTime;

	public CompassListener(Context context) {
		mContext = context;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	public void register() {
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unregister() {
		if (mSensor != null) {
			mSensorManager.unregisterListener(this, mSensor);
		}
	}

	public Marker getMarker() {
		return mMarker;
	}

	public void setMarker(Marker marker) {
		mMarker = marker;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		if (now - mLastTime < MIN_INTERVAL) {
			return;
		}
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float angle = ((event.values[0] + getScreenRotationOnPhone()) % 360 + 360) % 360;
			if (Math.abs(mAngle - angle) < MIN_ANGLE_CHANGE) {
				return;
			}
			mAngle = angle;
			if (mMarker != null) {
				// The marker turns counter-clockwise, the heading counts clockwise.
				mMarker.setRotateAngle(360 - mAngle);
			}
			mLastTime = now;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** Degrees to add to the sensor heading for the current screen rotation. */
	private int getScreenRotationOnPhone() {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			return 0;
		}
		Display display = windowManager.getDefaultDisplay();
		switch (display.getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return -90;
			default:
				return 0;
		}
	}
}
