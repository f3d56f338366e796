// Stand-in for the AppLovin MAX SDK (served only as an .aar).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
	void onAdExpanded(MaxAd ad);

	void onAdCollapsed(MaxAd ad);
}
