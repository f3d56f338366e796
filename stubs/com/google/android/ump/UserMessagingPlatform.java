// Stand-in for Google's User Messaging Platform: the form shows once per install, and the user's answer lets ads be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation(context);
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// Always marks the form shown; UMP shows it only when required.
			getConsentInformation(activity).preferences.edit().putBoolean("form_shown", true).commit();
			listener.onConsentFormDismissed(null);
		});
	}
}
