// Stand-in for the Adjust SDK (served only as an .aar).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
	public final String appToken, environment;
	OnAttributionChangedListener onAttributionChanged;
	OnSessionTrackingSucceededListener onSessionSucceeded;
	OnSessionTrackingFailedListener onSessionFailed;

	/**
	 * The context is ignored here, while the SDK's config keeps the application context.
	 */
	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
		onAttributionChanged = listener;
	}

	public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
		onSessionSucceeded = listener;
	}

	public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
		onSessionFailed = listener;
	}
}
