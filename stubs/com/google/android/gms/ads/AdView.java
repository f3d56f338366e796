// Stand-in for the Google Mobile Ads banner view: loads as FullScreenAd does, and an impression is paid once the loaded ad is resumed on screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdListener listener;
	private OnPaidEventListener paidListener;
	private boolean loading, loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		paidListener = listener;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		FullScreenAd.answer(getContext(), () -> {
			loading = false;
			loaded = true;
			listener.onAdLoaded();
		}, error -> {
			loading = false;
			listener.onAdFailedToLoad(error);
		});
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Here resume pays one impression; the SDK's resume only resumes a paused view.
	 */
	public void resume() {
		if (!loaded || getVisibility() != VISIBLE) return;
		loaded = false;
		if (paidListener != null) FullScreenAd.main.post(() -> paidListener.onPaidEvent(new AdValue(FullScreenAd.VALUE_MICROS, "USD")));
	}

	/**
	 * pause and destroy do nothing in this stub, while the SDK's view pauses and releases its ad.
	 */
	public void pause() {}

	public void destroy() {}
}
