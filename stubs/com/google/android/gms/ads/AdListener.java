/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads is not served here). Its
 * callbacks do nothing unless overridden. The stand-in AdView calls onAdFailedToLoad after each
 * loadAd, as nothing loads; the other callbacks are never called.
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
