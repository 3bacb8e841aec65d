/*
 * Singleton accelerometer listener that reports flips between face down and face up. Call
 * isSupportSensor first, since it stores the SensorManager that registerSensor uses; mIsReverse
 * remembers the last reported side so each flip is reported once.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Flip to hide: the accelerometer tells when the phone turns face down (onReverseUp(true)) and
 * face up again (onReverseUp(false)).
 */
public class TurnHideSensorUtils implements SensorEventListener {

	// z 轴重力超过此值才算翻转, 两个方向各用一个阈值以免来回抖动
	private static final float REVERSE_Z = 7f;

	private static TurnHideSensorUtils mInstance;
	private SensorManager mSensorManager;
	private SensorCallback mCallback;
	private boolean mIsReverse;

	public interface SensorCallback {
		void onReverseUp(boolean up);
	}

	public static synchronized TurnHideSensorUtils getInstance() {
		if (mInstance == null) {
			mInstance = new TurnHideSensorUtils();
		}
		return mInstance;
	}

	public boolean isSupportSensor(Context context) {
		mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		return mSensorManager != null && mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	/**
	 * Call after isSupportSensor returned true. A later call replaces the callback.
	 */
	public void registerSensor(SensorCallback callback) {
		mCallback = callback;
		// Reset so the first report after registering is always face down; unregistering first
		// keeps the listener from being added twice.
		mIsReverse = false;
		mSensorManager.unregisterListener(this);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[2] is the z acceleration in m/s², about +9.8 lying face up and -9.8 face down.
		// With threshold 7, z = -8 reports face down and only z above 7 turns it back; readings
		// from -7 to 7, such as a tilted phone at 3, change nothing.
		float z = event.values[2];
		if (!mIsReverse && z < -REVERSE_Z) {
			mIsReverse = true;
			Log.i("xinxin", "phone face down");
			mCallback.onReverseUp(true);
		} else if (mIsReverse && z > REVERSE_Z) {
			mIsReverse = false;
			Log.i("xinxin", "phone face up");
			mCallback.onReverseUp(false);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
