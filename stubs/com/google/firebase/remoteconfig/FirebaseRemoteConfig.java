// Stand-in for Firebase Remote Config and its server: holds the template published as the console would, and activates it on fetch.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseRemoteConfig {
	private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
	private static FirebaseRemoteConfig instance;
	private Map<String, String> published = new HashMap<>();
	private Map<String, String> active = new HashMap<>();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) instance = new FirebaseRemoteConfig();
		return instance;
	}

	/** Publishes a template (key -> value), replacing the previous one; apps see it after their next fetch. */
	public void publish(Map<String, String> template) {
		published = new HashMap<>(template);
	}

	/**
	 * Settings are ignored, so fetches here are never throttled by a minimum interval.
	 */
	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		return Task.completeLater(true, null);
	}

	public Task<Boolean> fetchAndActivate() {
		Task<Boolean> task = Task.completeLater(true, !published.equals(active));
		task.addOnCompleteListener(done -> active = new HashMap<>(published));
		return task;
	}

	public Map<String, FirebaseRemoteConfigValue> getAll() {
		Map<String, FirebaseRemoteConfigValue> all = new TreeMap<>();
		for (Map.Entry<String, String> entry : active.entrySet()) all.put(entry.getKey(), entry::getValue);
		return all;
	}

	public String getString(String key) {
		return active.getOrDefault(key, "");
	}

	public boolean getBoolean(String key) {
		return TRUE_VALUES.contains(getString(key).toLowerCase());
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
