/*
 * Stand-in for Google Mobile Ads' full-screen ad (an ad service that can't be had here): with no
 * network, it loads at once and shows a plain full-screen dialog that says it is an ad and closes
 * on a tap or on back.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

	Context m_context;
	AdListener m_listener;

	public InterstitialAd(Context context) {
		m_context = context;
	}

	public void setAdListener(AdListener listener) {
		m_listener = listener;
	}

	/**
	 * This stub needs no ad unit id, unlike Google Mobile Ads, whose loadAd throws
	 * IllegalStateException without one. It also runs onAdLoaded before returning, where the
	 * library calls back later.
	 */
	public void loadAd(AdRequest request) {
		m_listener.onAdLoaded();
	}

	public void show() {
		final Dialog dialog = new Dialog(m_context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = new TextView(m_context);
		view.setText("Advertisement\n\n(tap to close)");
		view.setTextSize(28);
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				m_listener.onAdClosed();
			}
		});
		dialog.show();
	}
}
