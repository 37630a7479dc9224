/*
 * Stand-in for Google Mobile Ads' class of this name (an ad service that can't be had here): the
 * callbacks of an ad, none of which does anything unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
