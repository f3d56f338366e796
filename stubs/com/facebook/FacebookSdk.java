// Stand-in for the Facebook SDK (served only as an .aar): records that it was started.
package com.facebook;

public class FacebookSdk {
	public static boolean autoLogAppEvents = true, autoInit, initialized;

	public static void setAutoLogAppEventsEnabled(boolean enabled) {
		autoLogAppEvents = enabled;
	}

	public static void setAutoInitEnabled(boolean enabled) {
		autoInit = enabled;
	}

	public static void fullyInitialize() {
		initialized = true;
	}
}
