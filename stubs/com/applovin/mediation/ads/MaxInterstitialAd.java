// Stand-in for the AppLovin MAX SDK (served only as an .aar).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends MaxFullscreenAd {
	public MaxInterstitialAd(String adUnitId, Activity activity) {
		super(MaxAdFormat.INTERSTITIAL, adUnitId, activity);
	}
}
