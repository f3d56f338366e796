// Stand-in for the AppLovin MAX SDK: initialisation completes on the main looper with the device's configuration.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
	private static final AppLovinSdk instance = new AppLovinSdk();
	public String mediationProvider;
	private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

	public static AppLovinSdk getInstance(Context context) {
		return instance;
	}

	public void setMediationProvider(String provider) {
		mediationProvider = provider;
	}

	public AppLovinSdkConfiguration getConfiguration() {
		return configuration;
	}

	public void initializeSdk(SdkInitializationListener listener) {
		// Completes on the next main-looper pass, with no server round trip as the SDK makes.
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
	}

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}
}
