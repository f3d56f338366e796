// Stand-in for the ironSource SDK: keeps the consent it is given.
package com.ironsource.mediationsdk;

public class IronSource {
	public static Boolean consent;

	public static void setConsent(boolean consent) {
		IronSource.consent = consent;
	}
}
