/*
 * Reads ad settings from the app's Android resources, starts the AppLovin SDK and, once the SDK
 * reports it is ready, creates rewarded, interstitial and banner ad units. The order is fixed: the
 * constructor stores settings and calls InitializeMax, whose callback calls InitializeAds, which
 * calls the Initiate methods. Rewarded events reach Unity through UnitySendMessage, and every paid
 * impression goes to LoopManager and, when it exists, to AdjustManager. Interstitial and rewarded
 * shows share lastAdTime for capping, and bannerHidden decides whether a loaded or shown banner
 * becomes visible. The public Show and Hide methods return early while their unit does not exist
 * yet.
 */
package games.loop.max;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.unity3d.player.UnityPlayer;

import games.loop.adjust.AdjustManager;
import games.loop.android.LoopManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * AppLovin MAX counterpart of games.loop.ads.AdManager: the same resources, capping and
 * first-session rules, and the same callbacks to the Unity object named "AdManager".
 */
public class MaxManager {
	/**
	 * Set by the constructor, so it refers to the most recently constructed manager.
	 */
	public static MaxManager instance;
	public Activity unityActivity;
	/**
	 * Both in seconds; lastAdTime is epoch seconds of the last interstitial or rewarded show.
	 */
	public Long capping, lastAdTime;
	/**
	 * Seconds; read from resources only on a first launch, otherwise it stays 0.
	 */
	public int adDelayFirstSession = 0;
	/**
	 * True means the banner view must stay GONE.
	 */
	public boolean bannerHidden;
	/**
	 * Read from resources only on a first launch; otherwise both stay false and are not consulted.
	 */
	public boolean interstitialOnFirstSession, bannerOnFirstSession;
	/**
	 * When false, the matching Initiate and Show methods return without doing anything.
	 */
	public boolean show_interstitial = true, show_banner = true;

	Resources res;
	LoopManager loopManager;
	MaxRewardedAd rewarded;
	MaxInterstitialAd interstitial;
	MaxAdView banner;
	/**
	 * Reset to 0 on a successful load and incremented before each retry, so the first retry waits
	 * 2 seconds.
	 */
	int rewardedRetryAttempt = 0, interstitialRetryAttempt = 0;
	boolean isFirstLaunch, bannerAlwaysVisible, bannerAtTop;
	String unityGameObject = "AdManager";
	/**
	 * Exists only while the first-session delay is pending; its task clears it.
	 */
	Timer timer;

	public MaxManager(LoopManager lm) {
		instance = this;
		loopManager = lm;
		unityActivity = lm.unityActivity;
		res = unityActivity.getResources();
		isFirstLaunch = lm.isFirstLaunch;
		// Capping must be known here because lastAdTime is derived from it on the next line.
		capping = new Long(GetIntegerFromXML("capping"));
		// As in AdManager, the first interstitial is never blocked by the cap.
		lastAdTime = (System.currentTimeMillis()/1000) - capping;
		bannerAlwaysVisible = GetBooleanFromXML("bannerAlwaysVisible");
		// Without bannerAlwaysVisible the banner starts hidden and needs ShowBanner or a portrait
		// orientation change.
		bannerHidden = !bannerAlwaysVisible;
		// Only the presence of a bool resource named bannerAtTop counts, not its value.
		bannerAtTop = res.getIdentifier("bannerAtTop", "bool", unityActivity.getPackageName()) > 0;
		if(isFirstLaunch){
			interstitialOnFirstSession = GetBooleanFromXML("interstitialOnFirstSession");
			bannerOnFirstSession = GetBooleanFromXML("bannerOnFirstSession");
			adDelayFirstSession = GetIntegerFromXML("adDelayFirstSession");
		}
		// Called last so every field is set before any SDK callback can read it.
		InitializeMax();
	}

	void InitializeMax(){
		// The mediation provider is set before initializeSdk, on the same SDK instance.
		AppLovinSdk.getInstance(unityActivity).setMediationProvider("max");
		AppLovinSdk.getInstance(unityActivity).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
				// The country code reaches LoopManager before any ad unit is created.
				LoopManager.instance.SetAppLovinCountryCode(configuration.getCountryCode());
				// Ad units are created only once the SDK reports that it is ready.
				InitializeAds();
			}
		});
	}

	/**
	 * A missing resource gives identifier 0, for which Resources throws NotFoundException, so
	 * every resource read here must exist.
	 */
	String GetStringFromXML(String name){
		return res.getString(res.getIdentifier(name, "string", unityActivity.getPackageName()));
	}

	Integer  GetIntegerFromXML(String name){
		return res.getInteger(res.getIdentifier(name, "integer", unityActivity.getPackageName()));
	}

	Boolean  GetBooleanFromXML(String name){
		return res.getBoolean(res.getIdentifier(name, "bool", unityActivity.getPackageName()));
	}

	/**
	 * Runs on the SDK initialization callback, never before.
	 */
	public void InitializeAds(){
		// The same first-launch rules as AdManager: the interstitial only after
		// adDelayFirstSession seconds and if allowed, the banner only if allowed.
		if(isFirstLaunch){
			// java.util.Timer runs its task on its own thread, so the interstitial is created
			// through runOnUiThread.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// The task runs once; cancelling and nulling the timer releases its thread
					// whether or not the interstitial is allowed.
					timer.cancel();
					timer = null;
					if(interstitialOnFirstSession){
						unityActivity.runOnUiThread(new Runnable() {
							public void run() {
								InitiateInterstitial();
							}
						});
					}
				}
			}, adDelayFirstSession * 1000);
			if(bannerOnFirstSession){
				InitiateBanner();
			}
			// The rewarded unit is created on every launch; only the interstitial and banner
			// depend on the first-session rules.
			InitiateRewarded();
		}else{
			InitiateRewarded();
			InitiateInterstitial();
			InitiateBanner();
		}
	}

	/**
	 * Retries a failed load after 2, 4, 8 ... seconds, as the AdMob ads do.
	 */
	void RetryLoad(int attempt, Runnable load){
		// Math.pow returns a double, truncated to whole seconds: attempt 1 gives 2000 ms, attempt
		// 2 4000 ms, attempt 3 8000 ms.
		long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, attempt));
		// The reload is posted to the main looper whatever thread reported the failure.
		new Handler(Looper.getMainLooper()).postDelayed(load, delayMillis);
	}

	/**
	 * One listener shared by all three units, so each paid impression of any format is reported
	 * the same way.
	 */
	final MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
		@Override
		public void onAdRevenuePaid(MaxAd ad) {
			LoopManager.instance.OnMaxAdRevenue(ad);
			if(AdjustManager.instance != null)
				AdjustManager.instance.OnAdImpression(ad);
		}
	};

	void InitiateRewarded(){
		String id = GetStringFromXML("rewardedId");
		// An empty id leaves rewarded null, which makes ShowRewarded do nothing.
		if(id.isEmpty()) return;
		rewarded = MaxRewardedAd.getInstance(id, unityActivity);
		rewarded.setListener(new MaxRewardedAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {
				rewardedRetryAttempt = 0;
				OnRewardedLoaded();
			}
			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				// Pre-increment: the first failure uses attempt 1, a 2-second wait.
				RetryLoad(++rewardedRetryAttempt, rewarded::loadAd);
			}
			@Override
			public void onAdDisplayed(MaxAd ad) {}
			@Override
			public void onAdClicked(MaxAd ad) {}
			@Override
			public void onAdHidden(MaxAd ad) {
				// Unity is told the ad closed first, then the next ad is preloaded so a later
				// ShowRewarded finds it ready.
				OnRewardedClosed();
				rewarded.loadAd();
			}
			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				// A failed display is reported to Unity as a close, so the game does not wait for
				// a rewarded ad that never appears.
				OnRewardedClosed();
				rewarded.loadAd();
			}
			@Override
			public void onUserRewarded(MaxAd ad, MaxReward reward) {
				OnRewardedCompleted();
			}
		});
		rewarded.setRevenueListener(revenueListener);
		rewarded.loadAd();
	}

	void InitiateInterstitial(){
		if(!show_interstitial) return;
		String id = GetStringFromXML("interstitialId");
		if(id.isEmpty()) return;
		// Unlike the rewarded unit, a loaded interstitial sends no message to Unity.
		interstitial = new MaxInterstitialAd(id, unityActivity);
		interstitial.setListener(new MaxAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {
				interstitialRetryAttempt = 0;
			}
			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				RetryLoad(++interstitialRetryAttempt, interstitial::loadAd);
			}
			@Override
			public void onAdDisplayed(MaxAd ad) {}
			@Override
			public void onAdClicked(MaxAd ad) {}
			@Override
			public void onAdHidden(MaxAd ad) {
				interstitial.loadAd();
				// After the interstitial closes, the banner view is raised above its siblings in
				// the content layout.
				if(banner != null) banner.bringToFront();
			}
			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				interstitial.loadAd();
			}
		});
		interstitial.setRevenueListener(revenueListener);
		interstitial.loadAd();
	}

	void InitiateBanner(){
		if(!show_banner) return;
		String id = GetStringFromXML("bannerId");
		if(id.isEmpty()) return;
		banner = new MaxAdView(id, unityActivity);
		// The view starts GONE and becomes visible on load while not hidden, or on ShowBanner.
		banner.setVisibility(View.GONE);
		banner.setListener(new MaxAdViewAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {
				// A banner that loads while hidden stays GONE until ShowBanner or a portrait
				// orientation change.
				if(!bannerHidden) ShowBannerView();
			}
			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {}
			@Override
			public void onAdDisplayed(MaxAd ad) {}
			@Override
			public void onAdHidden(MaxAd ad) {}
			@Override
			public void onAdClicked(MaxAd ad) {}
			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
			@Override
			public void onAdExpanded(MaxAd ad) {}
			@Override
			public void onAdCollapsed(MaxAd ad) {}
		});
		banner.setRevenueListener(revenueListener);
		// A MAX banner is 50 dp high and as wide as the screen, at the top or the bottom.
		int height = (int) (50 * res.getDisplayMetrics().density);
		int gravity = (bannerAtTop ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
		// Added over the activity's existing content with the gravity chosen above.
		unityActivity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, gravity));
		banner.loadAd();
	}

	void OnRewardedLoaded(){
		UnityPlayer.UnitySendMessage(unityGameObject, "OnRewardedLoaded", "");
	}

	void OnRewardedClosed(){
		UnityPlayer.UnitySendMessage(unityGameObject, "OnRewardedClosed", "");
	}

	void OnRewardedCompleted(){
		// Unlike the other rewarded messages, this one carries the argument "success".
		UnityPlayer.UnitySendMessage(unityGameObject, "OnRewardedCompleted", "success");
	}

	/**
	 * The cap is checked only after the switch, the unit and readiness, so a call without a ready
	 * ad never touches lastAdTime.
	 */
	public void ShowInterstitial(){
		if(!show_interstitial || interstitial == null || !interstitial.isReady())
			return;

		long now = System.currentTimeMillis()/1000;

		// With capping 30 and lastAdTime 100, a call at 120 returns since 20 < 30; a call at 130
		// shows the ad.
		if((now-lastAdTime) < capping)
			return;

		// The clock restarts when the show is requested, before showAd runs on the UI thread.
		lastAdTime = now;
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				interstitial.showAd();
			}
		});
	}

	public void ShowRewarded(){
		// Without a rewarded unit nothing is sent; a unit that is not ready answers with
		// OnRewardedClosed at once.
		if(rewarded == null)
			return;
		if(!rewarded.isReady()){
			OnRewardedClosed();
			return;
		}
		// A rewarded show restarts the capping clock.
		lastAdTime = System.currentTimeMillis()/1000;
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				rewarded.showAd();
			}
		});
	}

	/**
	 * Visibility and auto refresh change together on the UI thread, so a hidden banner does not
	 * keep refreshing.
	 */
	void ShowBannerView(){
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				banner.setVisibility(View.VISIBLE);
				banner.startAutoRefresh();
			}
		});
	}

	void HideBannerView(){
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				banner.setVisibility(View.GONE);
				banner.stopAutoRefresh();
			}
		});
	}

	public void ShowBanner(){
		// As in AdManager, nothing happens when the state would not change.
		if(!show_banner || !bannerHidden) return;
		bannerHidden = false;
		if(banner!=null) ShowBannerView();
	}

	public void HideBanner(){
		// HideBanner returns early when the banner is already hidden.
		if(bannerHidden) return;
		bannerHidden = true;
		if(banner!=null) HideBannerView();
	}

	/**
	 * Reads the orientation from the current resources configuration at the time of the call.
	 */
	public void OnOrientationChange(){
		// Hidden in landscape and shown in portrait, regardless of show_banner.
		if (unityActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bannerHidden = true;
			if(banner!=null) HideBannerView();
		}else{
			bannerHidden = false;
			if(banner!=null) ShowBannerView();
		}
	}
}
