// Stand-in for the Google Mobile Ads SDK (served only as an .aar).
package com.google.android.gms.ads;

public class ResponseInfo {
	/**
	 * Always the AdMob adapter here; the real SDK names whichever adapter served.
	 */
	public String getMediationAdapterClassName() {
		return "com.google.ads.mediation.admob.AdMobAdapter";
	}
}
