/*
 * Stand-in for Google Mobile Ads' banner view (an ad service that can't be had here): with no
 * network, a loaded banner is a plain strip that says it is an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * This stub needs no ad size or ad unit id, unlike Google Mobile Ads, whose loadAd throws
	 * IllegalStateException without them.
	 */
	public void loadAd(AdRequest request) {
		setText("Advertisement");
		setGravity(Gravity.CENTER);
		setPadding(0, 24, 0, 24);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
