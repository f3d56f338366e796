// Stand-in for the Pangle adapter of Google Mobile Ads mediation: keeps the consent it is given.
package com.google.ads.mediation.pangle;

public class PangleMediationAdapter {
	public static int gdprConsent = -1;

	public static void setGDPRConsent(int consent) {
		gdprConsent = consent;
	}
}
