// Stand-in for the Adjust SDK and its server: keeps the config, the tracked events and ad revenue, and delivers attributions.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
	public static AdjustConfig config;
	public static boolean resumed;
	public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());
	public static final List<AdjustAdRevenue> adRevenues = Collections.synchronizedList(new ArrayList<>());

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		resumed = false;
	}

	public static void onResume() {
		resumed = true;
	}

	public static void trackEvent(AdjustEvent event) {
		Log.i("Adjust", "event " + event.eventToken + " " + event.revenue + " " + event.currency);
		events.add(event);
	}

	public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
		Log.i("Adjust", "ad revenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency);
		adRevenues.add(adRevenue);
	}

	/** The server's answer: this install came from network and campaign; it reaches the app on the main looper. */
	public static void attribute(String network, String campaign) {
		AdjustAttribution attribution = new AdjustAttribution();
		attribution.network = network;
		attribution.campaign = campaign;
		new Handler(Looper.getMainLooper()).post(() -> config.onAttributionChanged.onAttributionChanged(attribution));
	}
}
