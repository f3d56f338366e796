// Stand-in for the Facebook SDK's app events (served only as an .aar).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public class AppEventsLogger {
	public static Application activated;

	public static void activateApp(Application application) {
		activated = application;
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}
}
