// Stand-in for Google's User Messaging Platform: ads may be requested once the consent form has been shown on this install.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	final SharedPreferences preferences;

	ConsentInformation(Context context) {
		preferences = context.getSharedPreferences("ump", 0);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
		new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
	}

	public boolean canRequestAds() {
		// Here only whether the form was shown; UMP checks the consent status.
		return preferences.getBoolean("form_shown", false);
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}
}
