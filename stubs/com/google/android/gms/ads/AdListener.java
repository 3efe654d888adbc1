/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads is not served here). Its
 * callbacks do nothing unless overridden; the stand-in ads never call them, as nothing loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
