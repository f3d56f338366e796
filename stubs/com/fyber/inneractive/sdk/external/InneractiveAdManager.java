// Stand-in for the DT Exchange (Fyber) SDK: keeps the consent it is given.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
	public static Boolean gdprConsent;
	public static String gdprConsentString;

	public static void setGdprConsent(boolean consent) {
		gdprConsent = consent;
	}

	public static void setGdprConsentString(String consentString) {
		gdprConsentString = consentString;
	}
}
