/*
 * Delivers request results to a RequestCallback on the main thread by posting a Runnable to a
 * Handler bound to the main looper; if the callback is null nothing is posted. The copy
 * constructor reuses the original's callback.
 */
package com.data.jg;

import android.os.Handler;
import android.os.Looper;

import com.data.jg.util.RequestCallback;

public class MainThreadHandler extends Handler {

	private RequestCallback callback;

	public MainThreadHandler(RequestCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	public MainThreadHandler(MainThreadHandler original) {
		super(Looper.getMainLooper());
		this.callback = original.callback;
	}

	/**
	 * The lock covers only the post; the callback itself runs later on the main thread.
	 */
	public synchronized void onSuccess(final String data) {
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(data);
				}
			});
		}
	}

	public synchronized void onFailure(final int errCode, final String message) {
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(errCode, message);
				}
			});
		}
	}
}
