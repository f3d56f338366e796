// Stand-in for the AppLovin MAX SDK (served only as an .aar).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

public class MaxRewardedAd extends MaxFullscreenAd {
	private MaxRewardedAd(String adUnitId, Activity activity) {
		super(MaxAdFormat.REWARDED, adUnitId, activity);
	}

	/**
	 * A new object comes back on each call; the SDK keeps one per ad unit.
	 */
	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return new MaxRewardedAd(adUnitId, activity);
	}
}
