/*
 * Keeps one AdMob interstitial loaded for a fixed ad unit. It reloads after each dismissal or
 * failed show, and it retries failed loads with exponential backoff. LoadAd clears the current ad
 * and requests a new one on the UI thread. On success the callback stores the ad, resets the retry
 * count and attaches the content and paid-event callbacks. Show does nothing until an ad is
 * loaded. It records the show time in AdManager.instance.lastAdTime, which
 * AdManager.ShowInterstitial compares against the capping window.
 */
package games.loop.ads;

import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import games.loop.adjust.AdjustManager;

import java.util.concurrent.TimeUnit;

public class Interstitial {
	InterstitialAd mInterstitialAd;
	/**
	 * Counts consecutive failed loads and returns to 0 after any success.
	 */
	int retryAttempt = 0;
	String id, adapter;

	public Interstitial(String adId){
		id = adId;
		LoadAd();
	}

	void LoadAd(){
		// Cleared first so Show does nothing while a new request is in flight.
		mInterstitialAd = null;
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdRequest adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(AdManager.instance.unityActivity, id, adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							mInterstitialAd = interstitialAd;
							// Falls back to an empty string when the ad carries no response info.
							adapter = mInterstitialAd.getResponseInfo() != null ? mInterstitialAd.getResponseInfo().getMediationAdapterClassName() : "";
							retryAttempt = 0;
							mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
								@Override
								public void onAdDismissedFullScreenContent() {
									// The next ad is requested as soon as this one closes, so a
									// later Show has something ready.
									LoadAd();
									if(AdManager.instance.banner != null)
										AdManager.instance.banner.PutBannerOnTop();
								}
								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									LoadAd();
								}
								@Override
								public void onAdShowedFullScreenContent() {}
							});
							mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
								@Override
								public void onPaidEvent(AdValue value) {
									if (value == null)
										return;
									if(AdjustManager.instance!=null)
										AdjustManager.instance.OnAdImpression(value);
								}
								});
						}
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							mInterstitialAd = null;
							retryAttempt++;
							// The first failure waits 2 s, the second 4 s and the third 8 s.
							// Nothing caps the delay.
							long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
							// Handler() binds to the looper of the thread delivering the failure,
							// and the retry runs there.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									LoadAd();
								}
							}, delayMillis);
						}
					}
				);
			}
		});
	}

	void Show(){
		if(mInterstitialAd == null)
			return;
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The time is stamped in seconds just before the ad is shown on the UI thread.
				AdManager.instance.lastAdTime = System.currentTimeMillis()/1000;
				mInterstitialAd.show(AdManager.instance.unityActivity);
			}
		});
	}
}
