/*
 * Stand-in for Facebook's SDK class of this name, which reports app events to Facebook's servers and
 * can't be had here. It only writes each call to the log, tag "AppEventsLogger", and sends nothing.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		Log.i("AppEventsLogger", "deactivateApp " + context.getPackageName());
	}
}
