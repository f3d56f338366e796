// Stand-in for the AppLovin MAX banner view: loads as MaxFullscreenAd does, and pays an impression once the loaded ad is on screen.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
	private final String adUnitId;
	private MaxAdViewAdListener listener;
	private MaxAdRevenueListener revenueListener;
	private MaxAd ad;

	public MaxAdView(String adUnitId, Context context) {
		super(context);
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		revenueListener = listener;
	}

	public void loadAd() {
		MaxFullscreenAd.answer(getContext(), () -> {
			ad = new MaxAd(MaxAdFormat.BANNER, adUnitId);
			listener.onAdLoaded(ad);
		}, () -> listener.onAdLoadFailed(adUnitId, new MaxError() {}));
	}

	/**
	 * Here this pays the loaded ad's revenue once if visible; the SDK's view starts its refresh
	 * cycle instead.
	 */
	public void startAutoRefresh() {
		if (ad == null || getVisibility() != VISIBLE) return;
		MaxAd shown = ad;
		ad = null;
		if (revenueListener != null) MaxFullscreenAd.main.post(() -> revenueListener.onAdRevenuePaid(shown));
	}

	/**
	 * Does nothing in this stub, while the SDK's view stops refreshing.
	 */
	public void stopAutoRefresh() {}
}
