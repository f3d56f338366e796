// Stand-in for the AppLovin MAX network, no class of the SDK: loads fill while the device is online; a show is displayed, paid, rewarded, hidden.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public abstract class MaxFullscreenAd {
	static final Handler main = new Handler(Looper.getMainLooper());
	final MaxAdFormat format;
	final String adUnitId;
	final Context context;
	MaxAdListener listener;
	MaxAdRevenueListener revenueListener;
	MaxAd ad;

	MaxFullscreenAd(MaxAdFormat format, String adUnitId, Context context) {
		this.format = format;
		this.adUnitId = adUnitId;
		this.context = context;
	}

	/** The network answers later on the main looper: it fills while the device has an active network. */
	static void answer(Context context, Runnable filled, Runnable failed) {
		main.post(() -> {
			NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
			if (network != null && network.isConnected()) filled.run();
			else failed.run();
		});
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		revenueListener = listener;
	}

	public void loadAd() {
		answer(context, () -> {
			ad = new MaxAd(format, adUnitId);
			listener.onAdLoaded(ad);
		}, () -> listener.onAdLoadFailed(adUnitId, new MaxError() {}));
	}

	public boolean isReady() {
		return ad != null;
	}

	/**
	 * Display, revenue, reward and hide run as one main-looper task here; in the SDK they follow
	 * the user's viewing.
	 */
	public void showAd() {
		MaxAd shown = ad;
		ad = null;
		main.post(() -> {
			listener.onAdDisplayed(shown);
			if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
			if (listener instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward() {});
			listener.onAdHidden(shown);
		});
	}
}
