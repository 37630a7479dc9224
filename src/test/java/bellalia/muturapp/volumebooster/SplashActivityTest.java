/*
 * Drives SplashActivity under Robolectric. Interstitials appear at once as dialogs, so every step
 * that shows one must be followed by closeAd before the next click. Helpers start the activity,
 * click and drain the main looper, walk from the splash through start and ok to the screen with
 * the boost and undo buttons, and seed the saved "Boost" flag. runProgress polls the progress
 * dialog in real time until the first created MediaPlayer plays. The tests cover the cookie
 * notice, the exit dialog, back navigation, the undo button, the stream volumes, the rating dialog
 * and the logged app events.
 */
package bellalia.muturapp.volumebooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * These are the seven streams whose volumes the boost and undo tests check against each
	 * stream's maximum.
	 */
	static final int[] STREAMS = { AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
		AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_DTMF, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL };

	/**
	 * The create listener fills this with every MediaPlayer made during a test, and runProgress
	 * waits on the first one. JUnit makes a fresh instance per test, so each test starts with an
	 * empty list.
	 */
	List<MediaPlayer> m_sounds = new ArrayList<>();

	@Before
	public void setUp()
	{
		// adVisible is static and outlives a test, so a true left by an ad that stayed open would
		// make every later interstitial be dropped.
		SplashActivity.adVisible = false;
		// Every media source gets a 500 ms duration and no prepare delay, so the sound can be
		// created and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> m_sounds.add(player));
	}

	static SplashActivity start()
	{
		// setup runs create, start, post-create, resume and makes the activity visible.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	static void click(View view)
	{
		view.performClick();
		// Draining runs what the click posted, such as a dialog's show or a screen change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Taps the interstitial that must be showing, which closes it.
	static void closeAd()
	{
		Dialog ad = ShadowDialog.getLatestDialog();
		// This fails unless an ad was shown just now, for example when adVisible was already true
		// and the load was dropped.
		assertTrue(SplashActivity.adVisible && ad.isShowing());
		// The first child of the dialog's content is the view whose click dismisses it, which runs
		// onAdClosed and clears adVisible.
		click(((ViewGroup)ad.findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(SplashActivity.adVisible || ad.isShowing());
	}

	static void assertBanner(SplashActivity activity)
	{
		assertTrue(((ViewGroup)activity.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
	}

	static SplashActivity startAtInstructions2()
	{
		SplashActivity activity = start();
		click(activity.findViewById(R.id.button_start));
		closeAd();
		click(activity.findViewById(R.id.button_ok));
		return activity;
	}

	static void saveBoost(boolean boost)
	{
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// This must run before the activity reads the flag, either at launch or when a screen is
		// rebuilt.
		context.getSharedPreferences("State", Context.MODE_PRIVATE).edit().putBoolean("Boost", boost).commit();
	}

	// Presses the screen's action button and waits for its progress dialog to finish and the sound
	// to play; returns the messages that the steps showed.
	List<String> runProgress(SplashActivity activity, int actionId, String title, String first) throws Exception
	{
		click(activity.findViewById(actionId));
		ProgressDialog dialog = activity.m_progDiag;
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(first, shadowOf(dialog).getMessage().toString());

		List<String> messages = new ArrayList<>();
		int maxProgress = 0;
		// Progress advances in real time, so the loop sleeps and drains the looper on each turn,
		// and the 30 s deadline bounds the wait.
		long deadline = System.currentTimeMillis() + 30000;
		while (m_sounds.isEmpty() || !m_sounds.get(0).isPlaying()) {
			assertTrue("progress did not finish", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			String message = shadowOf(dialog).getMessage().toString();
			// A message is added only when it is not the first and differs from the last one
			// recorded, so a step polled many times appears once. A step that repeats an earlier,
			// non-adjacent message is still added again.
			if (!message.equals(first) && (messages.isEmpty() || !messages.get(messages.size() - 1).equals(message)))
				messages.add(message);
			if (dialog.isShowing())
				maxProgress = Math.max(maxProgress, dialog.getProgress());
		}
		// A final drain lets the dismissal that goes with the sound run, so the next assertion
		// sees the dialog closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(100, maxProgress);
		return messages;
	}

	@Test
	public void launchShowsSplashBannerAndCookieNoticeUntilAccepted()
	{
		SplashActivity activity = start();
		assertNotNull(activity.findViewById(R.id.button_start));
		assertBanner(activity);

		ArrayList<View> accept = new ArrayList<>();
		activity.findViewById(R.id.RelativeLayout_splash).findViewsWithText(accept, "Accept", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, accept.size());
		click(accept.get(0));
		// The button's parent is the notice, whose parent becomes null once it is removed from the
		// splash.
		assertNull(accept.get(0).getParent().getParent());

		accept.clear();
		// A second launch reads the committed flag, so no Accept view exists anywhere in its
		// window.
		start().getWindow().getDecorView().findViewsWithText(accept, "Accept", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(accept.isEmpty());
	}

	@Test
	public void backOnSplashAsksBeforeExit()
	{
		SplashActivity activity = start();
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(exit).getTitle().toString());
		click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(activity.isFinishing());
		assertNotNull(activity.findViewById(R.id.button_start));

		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void walkForwardAndBackThroughTheScreens()
	{
		saveBoost(true);
		SplashActivity activity = startAtInstructions2();
		assertBanner(activity);
		// Back from this screen returns to the one with ok, with no ad; back from there reaches
		// the splash and shows an ad.
		activity.onBackPressed();
		assertNotNull(activity.findViewById(R.id.button_ok));
		assertBanner(activity);
		activity.onBackPressed();
		closeAd();
		assertNotNull(activity.findViewById(R.id.button_start));

		click(activity.findViewById(R.id.button_start));
		closeAd();
		click(activity.findViewById(R.id.button_ok));
		click(activity.findViewById(R.id.button_boost));
		closeAd();
		assertBanner(activity);
		activity.onBackPressed();
		click(activity.findViewById(R.id.button_undoboost));
		closeAd();
		assertBanner(activity);
		activity.onBackPressed();
		assertNotNull(activity.findViewById(R.id.button_boost));
	}

	@Test
	public void undoButtonFollowsTheSavedBoost()
	{
		SplashActivity activity = startAtInstructions2();
		View undo = activity.findViewById(R.id.button_undoboost);
		assertFalse(undo.isEnabled());
		// With no boost saved the undo button is disabled and dimmed to 0.2.
		assertEquals(0.2f, undo.getAlpha(), 0);

		// A flag saved after launch is read only when the screen is rebuilt, here by going back
		// and pressing ok again.
		saveBoost(true);
		activity.onBackPressed();
		click(activity.findViewById(R.id.button_ok));
		undo = activity.findViewById(R.id.button_undoboost);
		assertTrue(undo.isEnabled());
		assertEquals(1.0f, undo.getAlpha(), 0);
	}

	@Test
	public void boostSetsEveryStreamToMaximumThenAsksForRating() throws Exception
	{
		SplashActivity activity = startAtInstructions2();
		click(activity.findViewById(R.id.button_boost));
		closeAd();
		List<String> messages = runProgress(activity, R.id.button_boost_action, activity.getString(R.string.s_boosting), SplashActivity.MSG0);

		assertEquals(Arrays.asList(SplashActivity.MSG1, SplashActivity.MSG2, SplashActivity.MSG3, SplashActivity.MSG4,
			SplashActivity.MSG5, SplashActivity.MSG6, SplashActivity.MSG7, SplashActivity.MSG8), messages);
		AudioManager audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		for (int stream : STREAMS)
			assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
		assertTrue(activity.m_ratingDiag.isShowing());

		activity.onBackPressed();
		// Boosting saved the flag, so the rebuilt screen enables undo.
		assertTrue(activity.findViewById(R.id.button_undoboost).isEnabled());
	}

	@Test
	public void ratingYesOpensTheStoreAndNoShowsAnAd()
	{
		SplashActivity activity = startAtInstructions2();
		click(activity.findViewById(R.id.button_boost));
		closeAd();

		activity.m_ratingDiag.show();
		click(activity.m_ratingDiag.findViewById(R.id.button_yes));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is built from the package name.
		assertEquals("market://details?id=bellalia.muturapp.volumebooster", store.getDataString());
		assertFalse(activity.m_ratingDiag.isShowing());

		activity.m_ratingDiag.show();
		click(activity.m_ratingDiag.findViewById(R.id.button_no));
		assertFalse(activity.m_ratingDiag.isShowing());
		// Answering no shows an interstitial, which must be closed here.
		closeAd();
	}

	@Test
	public void undoSetsEveryStreamToHalfWithoutRating() throws Exception
	{
		saveBoost(true);
		SplashActivity activity = startAtInstructions2();
		click(activity.findViewById(R.id.button_undoboost));
		closeAd();
		List<String> messages = runProgress(activity, R.id.button_undoboost_action, "Unboost", SplashActivity.MSU0);

		assertEquals(Arrays.asList(SplashActivity.MSU1, SplashActivity.MSU2, SplashActivity.MSU3, SplashActivity.MSU4,
			SplashActivity.MSU5, SplashActivity.MSU6, SplashActivity.MSU7, SplashActivity.MSU8), messages);
		AudioManager audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		for (int stream : STREAMS)
			assertEquals(audio.getStreamMaxVolume(stream) / 2, audio.getStreamVolume(stream));
		// Undo shows no rating dialog, so the latest dialog is still the progress dialog.
		assertSame(activity.m_progDiag, ShadowDialog.getLatestDialog());

		activity.onBackPressed();
		// Undo cleared the flag, so the rebuilt screen disables undo again.
		assertFalse(activity.findViewById(R.id.button_undoboost).isEnabled());
	}

	@Test
	public void resumeAndPauseReachAppEvents()
	{
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		controller.pause();
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger"))
			calls.add(item.msg);
		// Resume logs activateApp and pause logs deactivateApp, in that order, each with the
		// package name.
		assertEquals(Arrays.asList("activateApp bellalia.muturapp.volumebooster", "deactivateApp bellalia.muturapp.volumebooster"), calls);
	}
}
