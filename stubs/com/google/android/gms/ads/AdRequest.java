/*
 * Stand-in for the ad service's request (com.google.android.gms.ads is not served here). It carries
 * nothing, since no ad server is reachable.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
