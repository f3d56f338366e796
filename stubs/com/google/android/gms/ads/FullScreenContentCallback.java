// Stand-in for the Google Mobile Ads SDK (served only as an .aar).
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdClicked and onAdImpression callbacks.
 */
public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {}

	public void onAdFailedToShowFullScreenContent(AdError adError) {}

	public void onAdDismissedFullScreenContent() {}
}
