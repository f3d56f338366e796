// Stand-in for the AppLovin MAX SDK: one filled ad, with what an impression of it earns.
package com.applovin.mediation;

public class MaxAd {
	/** What one impression pays here, in USD. */
	public static final double REVENUE = 0.012;
	private final MaxAdFormat format;
	private final String adUnitId;

	public MaxAd(MaxAdFormat format, String adUnitId) {
		this.format = format;
		this.adUnitId = adUnitId;
	}

	public double getRevenue() {
		return REVENUE;
	}

	public String getNetworkName() {
		return "AppLovin";
	}

	public MaxAdFormat getFormat() {
		return format;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public String getPlacement() {
		return null;
	}
}
