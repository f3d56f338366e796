/*
 * Wraps one AdMob AdView added over the Unity activity's content. Its size comes from the screen
 * width in dp, and it is anchored at top or bottom center, inset from any display cutout.
 * Construction adds the view hidden on the UI thread, and a Timer requests the first ad two
 * seconds later. A loaded ad becomes visible only if AdManager.instance.bannerHidden is false.
 * Showing, hiding, destroying and repositioning all go through runOnUiThread. Paid events are
 * forwarded to AdjustManager when it exists. Every method reaches the activity through
 * AdManager.instance, so that must be set before a Banner is built.
 */
package games.loop.ads;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import games.loop.adjust.AdjustManager;

import java.util.Timer;
import java.util.TimerTask;

public class Banner{
	private AdView mAdView;
	boolean bannerAtTop;

	public Banner(String adUnit, boolean atTop){
		float dpWidth = GetDpWidth();
		AdSize adsize = AdSize.BANNER;
		// The thresholds are the widths of the larger sizes. At 411 dp the size stays BANNER, at
		// 600 dp it becomes FULL_BANNER, and at 800 dp it becomes LEADERBOARD.
		if(dpWidth >= 468){
			adsize = AdSize.FULL_BANNER;
		}
		if(dpWidth >= 728){
			adsize = AdSize.LEADERBOARD;
		}
		// This must be assigned before create, because createAdView reads it through
		// getLayoutParams.
		bannerAtTop = atTop;
		create(adUnit, adsize);
	}

	public void create(final String adUnitId, final AdSize adSize) {
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				createAdView(adUnitId, adSize);
			}
		});
	}

	private void createAdView(final String adUnitId, final AdSize adSize) {
		mAdView = new AdView(AdManager.instance.unityActivity);
		mAdView.setAdUnitId(adUnitId);
		mAdView.setAdSize(adSize);
		// The view starts GONE, so nothing appears until a load succeeds and bannerHidden allows
		// it.
		mAdView.setVisibility(View.GONE);
		AdManager.instance.unityActivity.addContentView(mAdView, getLayoutParams());

		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Fires for each successful load, so new ads reappear only while the banner is not
				// hidden.
				if(!AdManager.instance.bannerHidden) show();
			}
			@Override
			public void onAdFailedToLoad(LoadAdError i) {}
			@Override
			public void onAdOpened() {}
			@Override
			public void onAdClicked() {}
			@Override
			public void onAdClosed() {}
		});

		mAdView.setOnPaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue value) {
				if (value == null)
					return;
				if(AdjustManager.instance!=null)
					AdjustManager.instance.OnAdImpression(value);
			}
			});

		// The first request waits 2 seconds on a Timer thread. loadAd then moves the actual load
		// onto the UI thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				final AdRequest request = new AdRequest.Builder()
				.build();
				loadAd(request);
            }
        }, 2000);
	}

	public void loadAd(final AdRequest request){
		// mAdView is null before createAdView has run on the UI thread and after destroy. In
		// either case the request is dropped.
		if(mAdView==null) return;
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAdView.loadAd(request);
			}
		});
	}

	public void PutBannerOnTop(){
		// Interstitial calls this after a dismissed ad, raising the banner above its sibling
		// views.
		mAdView.bringToFront();
	}

	public void show(){
		// Returns early while a request is in flight. onAdLoaded calls show again once that
		// request succeeds.
		if(mAdView.isLoading()) return;
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAdView.setVisibility(View.VISIBLE);
				mAdView.resume();
			}
		});
	}

	public void hide(){
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAdView.setVisibility(View.GONE);
				mAdView.pause();
			}
		});
	}

	public void destroy(){
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				mAdView.setVisibility(View.GONE);
				mAdView.pause();
				mAdView.destroy();
				// loadAd and updatePosition check for null after this.
				mAdView = null;
			}
		});
	}

	private FrameLayout.LayoutParams getLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT
		);
		if(bannerAtTop){
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}else{
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}

		// Each margin equals the safe inset on that side. A 90 px top notch moves a top banner
		// down 90 px. The margins are all zero below Android P or with no cutout.
		Insets safeInsets = getSafeInsets();
		params.bottomMargin = safeInsets.bottom;
		params.rightMargin = safeInsets.right;

		params.leftMargin = safeInsets.left;
		params.topMargin = safeInsets.top;

		return params;
	}

	public void updatePosition() {
		// Skipped while hidden, so a hidden banner keeps its old layout until it is shown.
		if(mAdView == null || AdManager.instance.bannerHidden)
			return;
		AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams params = getLayoutParams();
				mAdView.setLayoutParams(params);
			}
		});
	}

	private Insets getSafeInsets() {
		Insets safeInsets = new Insets();
		// DisplayCutout exists only from API 28 (P). Earlier versions get all-zero insets.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return safeInsets;
		}

		Window window = AdManager.instance.unityActivity.getWindow();
		if (window == null) {
			return safeInsets;
		}
		View rootView = window.getDecorView();
		// This is null when the decor view is not attached to a window, and that case also falls
		// back to zero insets.
		WindowInsets windowInsets = rootView.getRootWindowInsets();
		if (windowInsets == null) {
			return safeInsets;
		}
		DisplayCutout cutout = windowInsets.getDisplayCutout();
		if (cutout == null) {
			return safeInsets;
		}

		safeInsets.top = cutout.getSafeInsetTop();
		safeInsets.left = cutout.getSafeInsetLeft();
		safeInsets.bottom = cutout.getSafeInsetBottom();
		safeInsets.right = cutout.getSafeInsetRight();
		return safeInsets;
	}

	float GetDpWidth(){
		DisplayMetrics displayMetrics = AdManager.instance.unityActivity.getResources().getDisplayMetrics();
		// 1080 px at density 2.625 gives about 411.4 dp.
		return displayMetrics.widthPixels / displayMetrics.density;
	}

	private class Insets {
		int top = 0;
		int bottom = 0;
		int left = 0;
		int right = 0;
	}
}
