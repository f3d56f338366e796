// Stand-in for the Google Mobile Ads network, no class of the SDK: loads fill while the device is online; a show is showed, paid, rewarded, dismissed; an ad fails to show an hour after it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.function.Consumer;

public abstract class FullScreenAd {
	/** What one impression pays here, in micros of USD. */
	static final long VALUE_MICROS = 12000;
	static final Handler main = new Handler(Looper.getMainLooper());
	static final long EXPIRY_MILLIS = 3600000;
	private final long loadedAt = SystemClock.uptimeMillis();
	private FullScreenContentCallback callback;
	private OnPaidEventListener paidListener;

	/** The network answers a request later on the main looper: it fills while the device has an active network. */
	protected static void answer(Context context, Runnable filled, Consumer<LoadAdError> failed) {
		main.post(() -> {
			NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
			if (network != null && network.isConnected()) filled.run();
			else failed.accept(new LoadAdError(2, "Network error"));
		});
	}

	protected void present(Runnable reward) {
		main.post(() -> {
			if (SystemClock.uptimeMillis() - loadedAt >= EXPIRY_MILLIS) {
				if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has expired"));
				return;
			}
			if (callback != null) callback.onAdShowedFullScreenContent();
			// Every impression pays the same fixed value here, whereas the real SDK reports a
			// value per impression.
			if (paidListener != null) paidListener.onPaidEvent(new AdValue(VALUE_MICROS, "USD"));
			if (reward != null) reward.run();
			if (callback != null) callback.onAdDismissedFullScreenContent();
		});
	}

	public ResponseInfo getResponseInfo() {
		return new ResponseInfo();
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		paidListener = listener;
	}
}
