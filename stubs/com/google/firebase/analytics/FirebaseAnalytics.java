// Stand-in for Google Analytics for Firebase and its server: keeps each app's user properties and logged events, and logs each.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseAnalytics {
	private static final Map<Context, FirebaseAnalytics> instances = new WeakHashMap<>();
	public final Map<String, String> userProperties = new LinkedHashMap<>();
	public final List<Pair<String, Bundle>> events = new ArrayList<>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		return instances.computeIfAbsent(context.getApplicationContext(), app -> new FirebaseAnalytics());
	}

	public void setUserProperty(String name, String value) {
		Log.i("FA", "user property " + name + " = " + value);
		userProperties.put(name, value);
	}

	/**
	 * Unlike the real SDK, which batches events for upload and exposes no list of them, this stub
	 * only logs each event and keeps it in memory.
	 */
	public void logEvent(String name, Bundle params) {
		Log.i("FA", "event " + name + " " + params);
		events.add(new Pair<>(name, params));
	}

	public static class Param {
		public static final String AD_PLATFORM = "ad_platform";
		public static final String AD_SOURCE = "ad_source";
		public static final String AD_FORMAT = "ad_format";
		public static final String AD_UNIT_NAME = "ad_unit_name";
		public static final String VALUE = "value";
		public static final String CURRENCY = "currency";
	}

	public static class Event {
		public static final String AD_IMPRESSION = "ad_impression";
		public static final String TUTORIAL_BEGIN = "tutorial_begin";
		public static final String TUTORIAL_COMPLETE = "tutorial_complete";
	}
}
