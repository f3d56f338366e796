/*
 * Sets up AdMob ads for the Unity activity. It reads settings from app resources: capping,
 * first-session flags, banner placement and ad unit ids. It pushes a consent flag to each
 * mediation network, then initializes AppLovin and AdMob. When AdMob reports that initialization
 * is complete, InitializeAds builds the Rewarded, Interstitial and Banner wrappers. On first
 * launch the interstitial is held back behind a timer. Banner and Interstitial share the static
 * instance: they read unityActivity, bannerHidden and banner, and Interstitial writes lastAdTime.
 * Rewarded events go back to Unity as UnitySendMessage calls on the "AdManager" object.
 */
package games.loop.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.applovin.AppLovinInitializer;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

import games.loop.android.LoopManager;

import java.util.Timer;
import java.util.TimerTask;

public class AdManager {
	public static AdManager instance;
	public Activity unityActivity;
	/**
	 * Both values are in seconds. Interstitial.Show and ShowRewarded set lastAdTime when an ad is
	 * shown.
	 */
	public Long capping, lastAdTime;
	/**
	 * A delay in seconds. It is read from resources only on first launch and otherwise stays 0.
	 */
	public int adDelayFirstSession = 0;
	/**
	 * True while the banner should stay invisible. Banner reads it when an ad loads to decide
	 * whether to show that ad.
	 */
	public boolean bannerHidden;
	public boolean interstitialOnFirstSession, bannerOnFirstSession;
	public boolean show_interstitial = true, show_banner = true;

	Resources res;
	LoopManager loopManager;
	Rewarded rewarded;
	Interstitial interstitial;
	Banner banner;
	boolean isFirstLaunch, bannerAlwaysVisible, bannerAtTop;
	String unityGameObject = "AdManager";
	Timer timer;

	public AdManager(LoopManager lm) {
		instance = this;
		loopManager = lm;
		unityActivity = lm.unityActivity;
		res = unityActivity.getResources();
		isFirstLaunch = lm.isFirstLaunch;
		capping = new Long(GetIntegerFromXML("capping"));
		// The last ad time starts exactly one capping window in the past. With capping 30 and now
		// 1000, lastAdTime is 970, so 30 is not below 30 and the first interstitial is allowed at
		// once.
		lastAdTime = (System.currentTimeMillis()/1000) - capping;
		bannerAlwaysVisible = GetBooleanFromXML("bannerAlwaysVisible");
		bannerHidden = !bannerAlwaysVisible;
		bannerAtTop = false;
		// getIdentifier returns 0 only when no such resource exists. Declaring a bool named
		// bannerAtTop therefore moves the banner to the top whatever its value.
		if(res.getIdentifier("bannerAtTop", "bool", unityActivity.getPackageName()) > 0)
			bannerAtTop = true;
		// On later launches these three fields keep false, false and 0. InitializeAds does not
		// read them there.
		if(isFirstLaunch){
			interstitialOnFirstSession = GetBooleanFromXML("interstitialOnFirstSession");
			bannerOnFirstSession = GetBooleanFromXML("bannerOnFirstSession");
			adDelayFirstSession = GetIntegerFromXML("adDelayFirstSession");
		}
		// Consent flags are pushed before InitializeAdmob starts any SDK.
		SetGDPR();
		InitializeAdmob();
	}

	void InitializeAdmob(){
		AppLovinInitializer.getInstance().initialize(unityActivity, "YOUR_APPLOVIN_SDK_KEY", new AppLovinInitializer.OnInitializeSuccessListener() {
			@Override
			public void onInitializeSuccess(String zoneId) {
				// Runs once AppLovin has initialized and passes its reported country code on to
				// LoopManager.
				LoopManager.instance.SetAppLovinCountryCode(AppLovinSdk.getInstance(unityActivity).getConfiguration().getCountryCode());
			}
		});
		MobileAds.initialize(unityActivity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {
				// The ad wrappers are built only from this callback, so no ad load starts before
				// MobileAds has finished initializing.
				InitializeAds();
			}
		});
	}

	void SetGDPR(){
		// The consent form stores the user's IAB TCF answer in the default preferences; consent
		// counts only when purpose 1 (storing information on the device) was granted there.
		SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(unityActivity);
		// A missing key reads as the empty string, which does not start with "1", so consent is
		// false.
		boolean hasUserConsent = tcf.getString("IABTCF_PurposeConsents", "").startsWith("1");
		AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, unityActivity);
		IronSource.setConsent(hasUserConsent);
		MetaData metaData = new MetaData(unityActivity);
		metaData.set("gdpr.consent", hasUserConsent);
		metaData.commit();
		InneractiveAdManager.setGdprConsent(hasUserConsent);
		// An empty string is passed when no TC string has been stored.
		InneractiveAdManager.setGdprConsentString(tcf.getString("IABTCF_TCString", ""));
		// Pangle takes an int: 1 for consent, 0 otherwise.
		PangleMediationAdapter.setGDPRConsent(hasUserConsent ? 1 : 0);
	}
	
	String GetStringFromXML(String name){
		// Resources.getString throws NotFoundException for identifier 0, so every name read
		// through these helpers must exist as a resource.
		return res.getString(res.getIdentifier(name, "string", unityActivity.getPackageName()));
	}

	Integer  GetIntegerFromXML(String name){
		return res.getInteger(res.getIdentifier(name, "integer", unityActivity.getPackageName()));
	}

	Boolean  GetBooleanFromXML(String name){
		return res.getBoolean(res.getIdentifier(name, "bool", unityActivity.getPackageName()));
	}

	public void InitializeAds(){
		if(isFirstLaunch){
			timer = new Timer();
			TimerTask delayedTask = new TimerTask() {
				public void run() {
					// The one-shot task cancels and clears its own timer after it fires.
					if(timer != null){
						timer.cancel();
						timer = null;
					}
					if(interstitialOnFirstSession){
						InitiateInterstitial();
					}
				}
			};
			// The delay is converted from seconds to milliseconds: 5 becomes 5000. The task runs
			// on the Timer's thread, not the UI thread.
			timer.schedule(delayedTask, adDelayFirstSession * 1000);
			if(bannerOnFirstSession){
				InitiateBanner();
			}
			// On first launch the rewarded ad is created regardless of the first-session flags.
			InitiateRewarded();
		}else{
			InitiateRewarded();
			InitiateInterstitial();
			InitiateBanner();
		}
	}

	public void ShowInterstitial(){
		if(!show_interstitial || interstitial == null)
			return;

		long  now = System.currentTimeMillis()/1000;

		// With capping 60, a last ad at 1000 and now 1045, 45 is below 60, so nothing is shown.
		if((now-lastAdTime) < capping)
			return;

		interstitial.Show();
	}

	void InitiateBanner(){
		if(!show_banner) return;
		String id = GetStringFromXML("bannerId");
		// An empty id leaves banner null, which turns this ad type off.
		if(!id.isEmpty())
			banner = new Banner(id, bannerAtTop);
	}

	void InitiateRewarded(){
		String id = GetStringFromXML("rewardedId");
		if(!id.isEmpty())
			rewarded = new Rewarded(id);
	}

	void InitiateInterstitial(){
		if(!show_interstitial) return;
		String id = GetStringFromXML("interstitialId");
		if(!id.isEmpty())
			interstitial = new Interstitial(id);
	}

	void OnRewardedLoaded(){
		UnityPlayer.UnitySendMessage(unityGameObject, "OnRewardedLoaded", "");
	}

	void OnRewardedClosed(){
		UnityPlayer.UnitySendMessage(unityGameObject, "OnRewardedClosed", "");
	}

	void OnRewardedCompleted(){
		// Only completion carries a message argument, "success". The other two callbacks send an
		// empty string.
		UnityPlayer.UnitySendMessage (unityGameObject, "OnRewardedCompleted", "success");
	}
	
	public void ShowRewarded(){
		if(rewarded == null)
			return;
		// Showing a loaded rewarded ad also restarts the interstitial capping window. An unloaded
		// ad is still asked to Show but leaves lastAdTime unchanged.
		if(rewarded!=null && rewarded.IsLoaded()){
			lastAdTime = System.currentTimeMillis()/1000;
		}
		rewarded.Show();
	}

	public void ShowBanner(){
        // Acts only on a change from hidden to visible. The flag is cleared even when no banner
        // exists yet, so a banner created later shows itself when it loads.
        if(!show_banner || !bannerHidden) return;
        bannerHidden = false;
        if(banner!=null) banner.show();
	}

	public void HideBanner(){
		if(bannerHidden) return;
		bannerHidden = true;
		if(banner!=null) banner.hide();
	}

	public void OnOrientationChange(){
		// Landscape hides the banner and any other orientation shows it. This does not check
		// show_banner or bannerAlwaysVisible.
		if (unityActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bannerHidden = true;
			if(banner!=null) banner.hide();
		}else{
			bannerHidden = false;
			if(banner!=null) banner.show();
		}
	}
}
