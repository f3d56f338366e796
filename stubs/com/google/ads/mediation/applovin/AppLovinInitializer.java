// Stand-in for the AppLovin adapter of Google Mobile Ads mediation: starting it calls back on the main looper.
package com.google.ads.mediation.applovin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinInitializer {
	private static final AppLovinInitializer instance = new AppLovinInitializer();
	public String sdkKey;

	public static AppLovinInitializer getInstance() {
		return instance;
	}

	public void initialize(Context context, String sdkKey, OnInitializeSuccessListener listener) {
		this.sdkKey = sdkKey;
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitializeSuccess(sdkKey));
	}

	public interface OnInitializeSuccessListener {
		void onInitializeSuccess(String sdkKey);
	}
}
