/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads is not served here). It is
 * a plain View that the layout holds; no ad server is reachable, so loadAd loads nothing and the
 * listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}
}
