/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads is not served here). It is
 * a plain View that the layout holds. No ad server is reachable, so nothing ever loads: loadAd
 * reports a failed load, with this stand-in's own error code, to the listener that setAdListener
 * gave it, later on the main thread as a real load does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/** The error code of every load: no ad server can be reached. */
	public static final int ERROR_NO_AD_SERVER = 2;

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike the real AdView, nothing is requested; every call reports failure.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_NO_AD_SERVER);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
