// Stand-in for the AppLovin MAX SDK (served only as an .aar).
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
	/** The country the device is in, here the device locale's. */
	public String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
}
