/*
 * Runs a volume-boost app as a series of screens inside one activity. SetState swaps the layout
 * and rewires its buttons, and it records the current screen in m_state so that onBackPressed can
 * step back one screen. On the boost and undo screens, the action button starts a worker thread.
 * That thread runs eight 2-second steps and posts progress text to the main thread through
 * m_updater. It then sets the listed audio streams to their maximum or to half of it. A "Boost"
 * flag in the "State" preferences records which of the two ran last, and CheckButtonsState reads
 * it to enable or dim the undo button.
 */
package bellalia.muturapp.volumebooster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.facebook.appevents.AppEventsLogger;

public class SplashActivity extends Activity {

	/**
	 * Set to true on each onResume; being static, it is shared by every instance of the class.
	 */
	public static boolean isVisible = true;
	public static boolean adVisible = false;

	//Messages for boost sound
	public final static String MSG0 = "Get Audio Manager..";
	/**
	 * MSG0 is the dialog's opening message, set in SetState; progress step n then shows the
	 * message numbered n+1, so step 0 shows MSG1 and step 7 shows MSG8.
	 */
	public final static String MSG1 = "Get sound settings..";
	public final static String MSG2 = "Analize sound channels..";
	public final static String MSG3 = "Boosting Ringtone..";
	public final static String MSG4 = "Boosting Notification sound..";
	public final static String MSG5 = "Boosting Multimedia sound..";
	public final static String MSG6 = "Boosting Alarm sound..";
	public final static String MSG7 = "Finalizing..";
	public final static String MSG8 = "Done!";

	//Messages for unboost sound
	public final static String MSU0 = "Get Audio Manager..";
	/**
	 * Used the same way as the MSG strings: MSU0 opens the unboost dialog and step n shows the
	 * message numbered n+1.
	 */
	public final static String MSU1 = "Get sound settings..";
	public final static String MSU2 = "Analize sound channels..";
	public final static String MSU3 = "Unboosting Ringtone..";
	public final static String MSU4 = "Unboosting Notification sound..";
	public final static String MSU5 = "Unboosting Multimedia sound..";
	public final static String MSU6 = "Unboosting Alarm sound..";
	public final static String MSU7 = "Finalizing..";
	public final static String MSU8 = "Done!";

	/**
	 * Assigned at the end of onCreate; being static, it holds the most recently created instance.
	 */
	public static Activity mainActivity = null;

	/**
	 * Rebuilt each time the boost or undo screen is entered, so every run starts with a fresh
	 * dialog at progress 0.
	 */
	ProgressDialog m_progDiag;
	Handler m_updater;
	/**
	 * Written by the worker thread as its loop counter from 0 to 8; each posted update copies the
	 * value it had when posted.
	 */
	int m_progStep;
	/**
	 * Built only on entry to the boost screen and shown from the progress dialog's dismiss
	 * listener.
	 */
	Dialog m_ratingDiag;

	/**
	 * Each value maps to one layout in SetState and one back-press rule in onBackPressed.
	 */
	public enum State { 

		splash,
		ins1,
		ins2,
		boost,
		undo
	}

	State m_state;

	GameAds gameAds;
	Context m_context;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any setContentView, which happens later inside
		// SetState.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setTheme(R.style.FullscreenTheme);
		m_state = State.splash;
		m_context = this;
		gameAds = new GameAds(this, R.id.RelativeLayout_splash);
		SetState(State.splash);
		mainActivity = this;
		gameAds.showCookies();
	}


	@Override
	public void onBackPressed() {

		// Back moves one screen toward splash, and both boost and undo return to ins2; only splash
		// asks before finishing the activity.
		switch (m_state) {
		case splash:
		{
			new AlertDialog.Builder(this)
			.setTitle("Exit")
			.setMessage("Are you sure you want to exit?")
			.setIcon(R.drawable.ic_launcher)
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					//nothing
				}
			}).show();
			break;
		}

		case ins1:
		{
			gameAds.ads_interstitial(false, 1);
			SetState(State.splash);
			break;
		}

		case ins2:
		{
			SetState(State.ins1);
			break;
		}

		// Going back to ins2 rebuilds that screen, so CheckButtonsState re-reads the Boost flag
		// that the finished run may have changed.
		case boost:
		{
			SetState(State.ins2);
			break;
		}

		case undo:
		{
			SetState(State.ins2);
			break;
		}
		}
	}


	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Paired with activateApp in onResume so the Facebook SDK sees when the app leaves and
		// returns to the foreground.
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume() 
	{
		isVisible = true;
		super.onResume();
		AppEventsLogger.activateApp(this);
	}


	/**
	 * Each case inflates a new layout with setContentView, which replaces all views; that is why
	 * the case sets up its button listeners again every time. After the switch, the banner call
	 * runs for every state.
	 */
	public void SetState(State newState) 
	{		

		switch (newState) {
		case splash:
		{
			m_state = State.splash;
			setContentView(R.layout.activity_splash);

			ImageButton button_start = findViewById(R.id.button_start);
			button_start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gameAds.ads_interstitial(false, 1);
					SetState(State.ins1);
				}
			});

			break;
		}


		case ins1:
		{
			m_state = State.ins1;
			setContentView(R.layout.layout_instructions1);

			ImageButton button_ok = findViewById(R.id.button_ok);
			button_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SetState(State.ins2);
				}
			});
			break;
		}

		case ins2:
		{
			m_state = State.ins2;
			setContentView(R.layout.layout_instructions2);

			// Has to come after setContentView, because it looks up button_undoboost in the newly
			// inflated layout.
			CheckButtonsState();

			ImageButton button_boost = findViewById(R.id.button_boost);
			button_boost.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SetState(State.boost);
				}
			});

			ImageButton button_undoboost = findViewById(R.id.button_undoboost);
			button_undoboost.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SetState(State.undo);
				}
			});

			break;
		}


		case boost:
		{
			m_state = State.boost;
			setContentView(R.layout.layout_main_boost);
			gameAds.ads_interstitial(false, 1);

			// Not cancelable, so only its Yes or No buttons close it, and both call dismiss.
			m_ratingDiag = new Dialog(this);
			m_ratingDiag.setCancelable(false);
			m_ratingDiag.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
			m_ratingDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);
			m_ratingDiag.setContentView(R.layout.layout_dialog_rating);

			ImageButton button_yes = m_ratingDiag.findViewById(R.id.button_yes);
			button_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
					startActivity(intent);
					m_ratingDiag.dismiss();
				}
			});

			ImageButton button_no = m_ratingDiag.findViewById(R.id.button_no);
			button_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gameAds.ads_interstitial(false, 1);
					m_ratingDiag.dismiss();
				}
			});




			m_progDiag = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
			m_progDiag.setTitle(R.string.s_boosting);
			m_progDiag.setCancelable(false);
			m_progDiag.setMessage(MSG0);
			m_progDiag.setIcon(R.drawable.ic_launcher);
			m_progDiag.setProgress(0);
			m_progDiag.setMax(100);
			m_progDiag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Shows the rating dialog after each completed boost run; the undo dialog has no such
			// listener.
			m_progDiag.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					m_ratingDiag.show();

				}
			});
			// Only attaches the action button's listener; no progress or volume change happens
			// until that button is tapped.
			ProgressMaxAudio();

			break;
		}

		case undo:
		{
			m_state = State.undo;
			setContentView(R.layout.layout_main_undoboost);
			gameAds.ads_interstitial(false, 1);

			m_progDiag = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
			m_progDiag.setTitle("Unboost");
			m_progDiag.setCancelable(false);
			m_progDiag.setMessage(MSU0);
			m_progDiag.setIcon(R.drawable.ic_launcher);
			m_progDiag.setProgress(0);
			m_progDiag.setMax(100);
			m_progDiag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			ProgressDefaultAudio();
			break;
		}

		}
		gameAds.ads_banner(R.id.adView);
	}



	@SuppressLint("NewApi")
	public void CheckButtonsState()
	{
		// The "Boost" key defaults to false, so before any boost has run the undo button is dimmed
		// to 0.2 alpha and disabled.
		SharedPreferences settings = getSharedPreferences("State", Context.MODE_PRIVATE);
		boolean boost_enabled = settings.getBoolean("Boost", false);

		ImageButton button_undo = findViewById(R.id.button_undoboost);

		if (boost_enabled) {
			button_undo.setAlpha(1.0f);
			button_undo.setEnabled(true);
		}else{
			button_undo.setAlpha(0.2f);
			button_undo.setEnabled(false);
		}
	}

	//Set the audio to half of the max values
	public void SetDefaultAudio ()
	{
		// The flag is cleared first and saved synchronously with commit, so the ins2 screen then
		// shows undo as disabled.
		SharedPreferences settings = getSharedPreferences("State", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean("Boost", false);
		edit.commit();

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		//Media volume =3
		// Integer division rounds down, e.g. a max of 15 gives 7 and a max of 7 gives 3.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2, 0);

		//Ringer volume =2
		audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)/2, 0);

		//Alarm volume =4
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)/2, 0);

		//Notification volume =5
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)/2, 0);

		//DTMF volume =8
		audioManager.setStreamVolume(AudioManager.STREAM_DTMF, audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF)/2, 0);

		//Sound effects =1
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)/2, 0);

		//Voice call volume =0
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)/2, 0);

		// MediaPlayer.create returns a prepared player; releasing it in the completion listener
		// frees it once the sound has played.
		MediaPlayer sound = MediaPlayer.create(SplashActivity.this, R.raw.success);
		sound.setOnCompletionListener(MediaPlayer::release);
		sound.start();
	}

	//Set the audio to the max possible values
	public void SetMaxAudio ()
	{	
		// Turns the Boost flag on, which CheckButtonsState reads to enable the undo button on
		// ins2.
		SharedPreferences settings = getSharedPreferences("State", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean("Boost", true);
		edit.apply();
		// apply queues the write in the background, then commit writes the same edit synchronously
		// and returns when it is stored.
		edit.commit();

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		//Media volume =3
		int max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Flag 0 sets the volume without showing the system volume panel or playing a sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_val, 0);

		//Ringer volume =2
		max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, max_val, 0);

		//Alarm volume =4
		max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, max_val, 0);

		//Notification volume =5
		max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, max_val, 0);

		//DTMF volume =8
		max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);
		audioManager.setStreamVolume(AudioManager.STREAM_DTMF, max_val, 0);

		//Sound effects =1
		max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, max_val, 0);

		//Voice call volume =0
		max_val = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max_val, 0);

		MediaPlayer sound = MediaPlayer.create(SplashActivity.this, R.raw.success);
		sound.setOnCompletionListener(MediaPlayer::release);
		sound.start();
	}


	//Show progress bar for boost audio changing
	public void ProgressMaxAudio() 
	{
		// A Handler made with no Looper binds to the calling thread, the main thread here, so
		// every posted update runs on the UI thread.
		m_updater = new Handler();
		m_progStep=0;

		ImageButton button_boost_action = findViewById(R.id.button_boost_action);
		button_boost_action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				//start progress bar
				m_progDiag.show();

				// The work runs on a separate thread so that its 2-second sleeps do not block the
				// UI thread the dialog is drawn on.
				new Thread(new Runnable() {
					@Override
					public void run() {

						m_progStep = 0;
						// Eight passes of 2000 ms each, for steps 0 through 7, make a run of about
						// 16 seconds.
						while(m_progStep < 8)
						{
							try {
								// An interrupt is only printed; the loop goes on to the next step.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							//Update GUI
							m_updater.post(new Runnable() {
								// This step, taken when it is posted: the worker moves m_progStep on
								// before the update runs.
								int m_progStep = SplashActivity.this.m_progStep;

								@Override
								public void run() {

									// Each step adds a fixed amount to the bar and shows the next
									// message; for example step 3 adds 20 and shows MSG4.
									if(m_progStep==0)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSG1);
									}
									else if (m_progStep==1)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSG2);
									}
									else if (m_progStep==2)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSG3);
									}
									else if (m_progStep==3)
									{
										m_progDiag.incrementProgressBy(20);
										m_progDiag.setMessage(MSG4);
									}
									else if (m_progStep==4)
									{
										m_progDiag.incrementProgressBy(20);
										m_progDiag.setMessage(MSG5);
									}
									else if (m_progStep==5)
									{
										m_progDiag.incrementProgressBy(20);
										m_progDiag.setMessage(MSG6);
									}
									else if (m_progStep==6)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSG7);
									}
									else if (m_progStep==7)
									{
										m_progDiag.setMessage(MSG8);
										m_progDiag.incrementProgressBy(10);
									}

								}
							});
							//Increment counter
							m_progStep++;
						}

						// After the loop, the dismiss fires the rating listener, and resetting the
						// progress to 0 prepares the bar for the next run. SetMaxAudio runs last,
						// so its success sound plays after the dialog has closed.
						m_progStep=0;
						m_progDiag.dismiss();
						m_progDiag.setProgress(0);
						SetMaxAudio();
					}
				}).start();
			}
		});
	}


	//Show progress bar for unboost audio changing
	public void ProgressDefaultAudio() 
	{
		// Works like ProgressMaxAudio, but it shows the MSU messages and calls SetDefaultAudio at
		// the end.
		m_updater = new Handler();
		m_progStep=0;

		// Found in layout_main_undoboost, which SetState inflates just before calling this method.
		ImageButton button_undo = findViewById(R.id.button_undoboost_action);
		button_undo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				//start progress bar
				m_progDiag.show();

				new Thread(new Runnable() {
					@Override
					public void run() {

						// Same timing as the boost loop: eight steps of 2000 ms, about 16 seconds
						// in all.
						m_progStep = 0;
						while(m_progStep < 8)
						{
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							//Update GUI
							m_updater.post(new Runnable() {
								// This step, taken when it is posted: the worker moves m_progStep on
								// before the update runs.
								int m_progStep = SplashActivity.this.m_progStep;

								@Override
								public void run() {

									// Same increments as the boost steps; for example step 5 adds
									// 20 and shows MSU6.
									if(m_progStep==0)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSU1);	
									}
									else if (m_progStep==1)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSU2);
									}
									else if (m_progStep==2)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSU3);
									}
									else if (m_progStep==3)
									{
										m_progDiag.incrementProgressBy(20);
										m_progDiag.setMessage(MSU4);
									}
									else if (m_progStep==4)
									{
										m_progDiag.incrementProgressBy(20);
										m_progDiag.setMessage(MSU5);
									}
									else if (m_progStep==5)
									{
										m_progDiag.incrementProgressBy(20);
										m_progDiag.setMessage(MSU6);
									}
									else if (m_progStep==6)
									{
										m_progDiag.incrementProgressBy(10);
										m_progDiag.setMessage(MSU7);
									}
									else if (m_progStep==7)
									{
										m_progDiag.setMessage(MSU8); 
										m_progDiag.incrementProgressBy(10);
									}

								}
							});
							//Increment counter
							m_progStep++;
						}

						m_progStep=0;
						// This dialog has no dismiss listener, so no rating prompt appears after
						// an unboost.
						m_progDiag.dismiss();
						m_progDiag.setProgress(0);
						// Runs last: it clears the Boost flag and halves each stream's maximum
						// volume, for example from a maximum of 15 to 7.
						SetDefaultAudio();
					}
				}).start();
			}
		});
	}





}
