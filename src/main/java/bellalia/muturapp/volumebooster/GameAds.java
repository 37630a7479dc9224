/*
 * Builds the app's ads around one activity. showCookies lays a white notice with an Accept button
 * into the view with the stored layout id, unless the "Cookies" flag in the "State" preferences is
 * already set. ads_banner appends a loaded AdView to a given container. ads_interstitial loads a
 * full-screen ad and shows it from the load callback. Every instance shares SplashActivity's
 * static isVisible and adVisible flags, so a new interstitial shows only while isVisible is true
 * and no other is open, and adVisible clears when that ad closes.
 */
package bellalia.muturapp.volumebooster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's ads: the cookie notice over the splash, a banner in each screen's slot and
 * full-screen interstitials, from the ad network.
 */
public class GameAds {

	Activity m_activity;
	int m_layoutId;

	// Made before the activity sets any layout, so the splash layout is looked up only when used.
	public GameAds(Activity activity, int layoutId)
	{
		m_activity = activity;
		m_layoutId = layoutId;
	}

	//Tell the user over the splash that the ads use cookies, until it is accepted once
	public void showCookies()
	{
		final SharedPreferences settings = m_activity.getSharedPreferences("State", Context.MODE_PRIVATE);
		// The flag is stored in app-wide preferences, so once accepted it also holds for later
		// activities and launches, and the method returns before any view is built.
		if (settings.getBoolean("Cookies", false))
			return;

		// The id is looked up at call time, so the activity's layout must already be set; if the
		// id is absent this is null and addView below throws.
		final ViewGroup layout = m_activity.findViewById(m_layoutId);
		final LinearLayout notice = new LinearLayout(m_activity);
		notice.setOrientation(LinearLayout.VERTICAL);
		notice.setBackgroundColor(Color.WHITE);

		TextView text = new TextView(m_activity);
		text.setText("This app shows ads, and the ads use cookies.");
		text.setTextColor(Color.BLACK);
		notice.addView(text);

		Button button_accept = new Button(m_activity);
		button_accept.setText("Accept");
		button_accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes before the notice goes, so an activity started right after already
				// reads true.
				settings.edit().putBoolean("Cookies", true).commit();
				layout.removeView(notice);
			}
		});
		notice.addView(button_accept);

		// The notice is added as the container's last child, full width and only as tall as its
		// text and button.
		layout.addView(notice, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	//Put a banner into the view with this id in the current layout
	public void ads_banner(int id)
	{
		// Each call appends a new AdView, so a second call for the same container gives it a
		// second banner.
		AdView adView = new AdView(m_activity);
		((ViewGroup)m_activity.findViewById(id)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	//Show a full-screen ad, one at a time and only while the app is on screen
	public void ads_interstitial(boolean flag, int number)
	{
		// Every caller passes (false, 1) and nothing tells what they mean, so they change nothing.
		final InterstitialAd interstitial = new InterstitialAd(m_activity);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The loaded ad is dropped, not kept for later, when the app is off screen or
				// another ad is open.
				if (SplashActivity.isVisible && !SplashActivity.adVisible) {
					// The flag is set before show, so a load that arrives while this ad is open
					// finds it true and skips.
					SplashActivity.adVisible = true;
					interstitial.show();
				}
			}

			@Override
			public void onAdClosed() {
				// Clearing the flag here is what lets the next interstitial show; a dropped ad
				// never set it, so it has nothing to clear.
				SplashActivity.adVisible = false;
			}
		});
		// The listener must be set before this call, since the load callback may come at any time
		// after it.
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
