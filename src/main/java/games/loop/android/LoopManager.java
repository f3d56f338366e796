/*
 * Connects a Unity game running on Android to Firebase Analytics and Remote Config, Facebook app
 * events, an ad mediation manager, Adjust, the Play in-app review flow and WorkManager-scheduled
 * notifications. The constructor runs a fixed order: it counts the session in shared preferences,
 * sets up Facebook, asks for notification permission on even sessions, and then starts a Remote
 * Config fetch. When that fetch completes, the callback drives the rest: it sends every config
 * value to Unity, then creates an ad manager directly or after a consent check, then starts Adjust
 * and schedules notifications. Ad calls from Unity are forwarded to whichever single ad manager
 * exists.
 */
package games.loop.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.applovin.mediation.MaxAd;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.unity3d.player.UnityPlayer;

import games.loop.adjust.AdjustManager;
import games.loop.ads.AdManager;
import games.loop.max.MaxManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoopManager {
    /**
     * Set by the constructor, so it points at the most recently constructed manager.
     */
    public static LoopManager instance;
    public static String mainActivity = "com.google.firebase.MessagingUnityPlayerActivity";

    /**
     * Name of the Unity GameObject that receives the RemoteConfigCallback and CountryCallBack
     * messages.
     */
    public String unityGameObject = "LoopManager";

    /**
     * Third dot-separated segment of the package name, lowercased; for example "a.b.MyGame.x"
     * gives "mygame".
     */
    public String game;
    String bundle;

    public Activity unityActivity;
    public SharedPreferences sharedPreferences;

    FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger facebookLogger;

    FirebaseRemoteConfig mFirebaseRemoteConfig;
    AdManager adMobManager;
    MaxManager maxManager;
    /**
     * Launch count including the current one, persisted under the "session" key.
     */
    public int session;

    /**
     * Whole days since the stored install time, set by SetSession.
     */
    float days_since_install = 0f;

    /**
     * True only on the launch that first writes install_t.
     */
    public boolean isFirstLaunch;

    /**
     * Must run while UnityPlayer.currentActivity is set. sharedPreferences must exist before
     * SetSession, and SetSession must run before the permission check that reads session. Remote
     * Config goes last because its callback uses the state set up here.
     */
    public LoopManager(){
        unityActivity = UnityPlayer.currentActivity;
        instance = this;
        sharedPreferences = unityActivity.getSharedPreferences("caldatia", Context.MODE_PRIVATE);
        bundle = unityActivity.getPackageName();
        // The package name needs at least three segments, or the index 2 lookup throws.
        game = bundle.split("\\.")[2].toLowerCase();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(unityActivity);
        SetSession();
        InitializeFacebook();
        // Even sessions are 2, 4, 6 and so on, so the first launch (session 1) never asks.
        if (session % 2 == 0) AskForNotificationPermission();
        InitializeRemoteConfig();
    }

    /**
     * Returns false when there is no active network at all.
     */
    public boolean getConnected() {
        ConnectivityManager connManager =(ConnectivityManager) unityActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo data = connManager.getActiveNetworkInfo();
        return data != null && data.isConnected();
    }

    void InitializeAdjust() {
        // An empty string means the key has no value in Remote Config, so Adjust stays off unless
        // the key is present and true.
        if (mFirebaseRemoteConfig.getString("adjust_on").isEmpty()) return;
        if(!mFirebaseRemoteConfig.getBoolean("adjust_on")) return;
        new AdjustManager();
    }

    /**
     * Uses the User Messaging Platform consent flow, which is only reached when Remote Config sets
     * google_cmp. Ads can start from two places here; InitiateAdManager's guard keeps this from
     * creating two managers.
     */
    void RequestAdConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(unityActivity);
        consentInformation.requestConsentInfoUpdate(
            unityActivity,
            params,
            () -> {
                // Runs after the consent info update. Any form is shown only if required, and ads
                // start only once consent allows them; a form error is not inspected.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(unityActivity, loadAndShowError -> {
                    if (consentInformation.canRequestAds()) {
                        InitiateAdManager();
                    }
                });
            },
            requestConsentError -> {
                // Consent gathering failed.
            });
        // Checks consent stored from earlier sessions right away, so ads can start before the
        // update request returns.
        if (consentInformation.canRequestAds()) {
            InitiateAdManager();
        }
    }

    /**
     * Maps an attribution network name to a short source by substring, first match wins, and trims
     * the campaign. For example, a campaign of "Spring (123)" becomes "Spring", and for vungle
     * "abc_def" becomes "abc". Only the branches that set valid write anything; the google branch
     * leaves valid false, and unknown sources write nothing.
     */
    public void OnAdjustAttribution(String source, String campaign) {
        source = source.toLowerCase();
        boolean valid = false;
        if(source.contains("unity")) {
            source = "unityads";
            valid = true;
        } else if(source.contains("google")) {
            campaign = campaign.split(" \\(")[0];
            source = "adwords";
        } else if(source.contains("vungle")) {
            campaign = campaign.split("_")[0];
            source = "vungle";
            valid = true;
        } else if(source.contains("facebook")) {
            campaign = campaign.split(" \\(")[0];
            source = "facebookads";
            valid = true;
        } else if(source.contains("applovin")) {
            campaign = campaign.split(" \\(")[0];
            source = "applovin";
            valid = true;
        } else if(source.contains("ironsource")) {
            campaign = campaign.split(" \\(")[0];
            source = "ironsource";
            valid = true;
        }
        if (valid) {
            // The pair becomes a Firebase user property named after the source, with the campaign
            // as its value.
            JSONArray array = new JSONArray();
            array.put(source);
            array.put(campaign);
            SetUserProperty(array);
        }
    }

    void InitializeRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(config);
        // addOnCompleteListener fires on success and on failure, so the steps below always run
        // with whatever values are active. The listener is scoped to the activity.
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(unityActivity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    //do remote config callback
                    Map<String, FirebaseRemoteConfigValue> configs = mFirebaseRemoteConfig.getAll();
                    JSONObject jsonObject = new JSONObject();
                    // Each value is exported as its string form, whatever type it was configured
                    // as.
                    for(Map.Entry<String, FirebaseRemoteConfigValue> entry : configs.entrySet())
                    {
                      try {
                        jsonObject.put(entry.getKey(), entry.getValue().asString());
                      } catch(JSONException e) {
                        
                      }
                    }
                    // Unity receives one JSON object that maps each config key to its string
                    // value.
                    UnityPlayer.UnitySendMessage(unityGameObject, "RemoteConfigCallback", jsonObject.toString());
                    // When google_cmp is true, ads wait on the consent path; otherwise the ad
                    // manager is created right away.
                    if (mFirebaseRemoteConfig.getBoolean("google_cmp")) RequestAdConsent();
                    else InitiateAdManager();
                    InitializeAdjust();
                    ScheduleLocalNotifications();
                }
            });
    }

    void InitiateAdManager() {
        // Only one manager is ever created, even when both the consent path and the direct path
        // call this.
        if (maxManager != null || adMobManager != null) return;
        // A missing "mediation" value defaults to "max"; any other value, not only "admob",
        // selects the AdMob manager.
        String mediation = mFirebaseRemoteConfig.getString("mediation").isEmpty() ? "max" : mFirebaseRemoteConfig.getString("mediation");
        if (mediation.equals("max")) {
            maxManager = new MaxManager(this);
            SetAdParameter(maxManager);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("mediation");
            jsonArray.put("max");
            // Records the chosen mediation as a user property; SetUserProperty skips the write if
            // the value is unchanged.
            SetUserProperty(jsonArray);
        } else {
            adMobManager = new AdManager(this);
            SetAdParameter(adMobManager);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("mediation");
            jsonArray.put("admob");
            SetUserProperty(jsonArray);
        }
    }

    /**
     * Copies ad settings from Remote Config onto the manager. Each boolean is applied only when
     * its key has a value, so the manager's own defaults stay otherwise.
     */
    void SetAdParameter(AdManager manager) {
        long capping = mFirebaseRemoteConfig.getLong("capping");
        if (capping > 0) {
            manager.capping = capping;
            // Backdates lastAdTime, in epoch seconds, by one capping interval. For example,
            // capping 30 at now 1000 gives 970. Zero or negative capping leaves both fields
            // untouched.
            manager.lastAdTime = System.currentTimeMillis() / 1000 - capping;
        }
        if (!mFirebaseRemoteConfig.getString("show_interstitial").isEmpty()) {
            manager.show_interstitial = mFirebaseRemoteConfig.getBoolean("show_interstitial");
        }
        if (!mFirebaseRemoteConfig.getString("show_banner").isEmpty()) {
            manager.show_banner = mFirebaseRemoteConfig.getBoolean("show_banner");
        }
        if (!mFirebaseRemoteConfig.getString("banner_first_session").isEmpty()) {
            manager.bannerOnFirstSession = mFirebaseRemoteConfig.getBoolean("banner_first_session");
        }
        if (!mFirebaseRemoteConfig.getString("interstitial_first_session").isEmpty()) {
            manager.interstitialOnFirstSession = mFirebaseRemoteConfig.getBoolean("interstitial_first_session");
        }
        // The long is cast to int; zero or negative values keep the manager's default.
        int delay = (int)mFirebaseRemoteConfig.getLong("ad_delay_first_session");
        if (delay > 0) {
            manager.adDelayFirstSession = delay;
        }
    }

    /**
     * Mirrors the AdManager overload key by key; a change to one must be made to the other.
     */
    void SetAdParameter(MaxManager manager) {
        long capping = mFirebaseRemoteConfig.getLong("capping");
        if (capping > 0) {
            manager.capping = capping;
            manager.lastAdTime = System.currentTimeMillis() / 1000 - capping;
        }
        if (!mFirebaseRemoteConfig.getString("show_interstitial").isEmpty()) {
            manager.show_interstitial = mFirebaseRemoteConfig.getBoolean("show_interstitial");
        }
        if (!mFirebaseRemoteConfig.getString("show_banner").isEmpty()) {
            manager.show_banner = mFirebaseRemoteConfig.getBoolean("show_banner");
        }
        if (!mFirebaseRemoteConfig.getString("banner_first_session").isEmpty()) {
            manager.bannerOnFirstSession = mFirebaseRemoteConfig.getBoolean("banner_first_session");
        }
        if (!mFirebaseRemoteConfig.getString("interstitial_first_session").isEmpty()) {
            manager.interstitialOnFirstSession = mFirebaseRemoteConfig.getBoolean("interstitial_first_session");
        }
        int delay = (int)mFirebaseRemoteConfig.getLong("ad_delay_first_session");
        if (delay > 0) {
            manager.adDelayFirstSession = delay;
        }
    }

    /**
     * Starts Facebook only when the app manifest meta-data declares a Facebook application id.
     * Otherwise, or if the package lookup fails, facebookLogger stays null.
     */
    void InitializeFacebook() {
        PackageManager pm = unityActivity.getPackageManager();
        String packageName = unityActivity.getPackageName();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.containsKey("com.facebook.sdk.ApplicationId")) {
                
                // Automatic event logging is turned off, and the SDK is then fully initialized and
                // activated before the logger is created.
                FacebookSdk.setAutoLogAppEventsEnabled(false);
                FacebookSdk.setAutoInitEnabled(true);
                FacebookSdk.fullyInitialize();
                AppEventsLogger.activateApp(unityActivity.getApplication());

                facebookLogger = AppEventsLogger.newLogger(unityActivity);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Increments and stores the launch counter, and records the install time on first launch. It
     * also makes sure first_open_day is stored and sent to Firebase once.
     */
    void SetSession() {
        session = sharedPreferences.getInt("session", 0);
        session++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("session", session);
        long currentTime = new Date().getTime();
        if (sharedPreferences.contains("install_t")) {
            long install_t = sharedPreferences.getLong("install_t",0);
            // Integer division happens before the cast, so partial days drop; 36 hours (129600000
            // ms) gives 1.0.
            days_since_install = (float)((currentTime - install_t) / 86400000);
            isFirstLaunch = false;
            String first_open_day;
            // If install_t exists but first_open_day does not, the day is derived from the stored
            // install time instead of now.
            if (!sharedPreferences.contains("first_open_day")) {
                first_open_day = MillisecondsToDateString(install_t);
                SetFirebaseUserProperty("loop_first_open_day", first_open_day);
                editor.putString("first_open_day", first_open_day);
            }
        } else {
            editor.putLong("install_t", currentTime);
            days_since_install = 0f;
            isFirstLaunch = true;
            String first_open_day = MillisecondsToDateString(currentTime);
            SetFirebaseUserProperty("loop_first_open_day", first_open_day);
            editor.putString("first_open_day", first_open_day);
        }
        // commit writes synchronously, so the counter is stored before the constructor continues.
        editor.commit();
    }

    /**
     * Formats a time as yyyyMMdd in the default time zone; the US locale keeps the digits ASCII.
     */
    String MillisecondsToDateString(long milliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(new Date(milliseconds));
    }

    void ShowGDPR(String countryCode) {
        String[] euCodes = {"AT","BE","BG","HR","CY","CZ","DK","EE","FI","FR","DE"
        ,"GR","HU","IE","IT","LU","MT","NL","PL","PT","RO","SK","SI","ES","SE","GB"
        ,"GF","GP","MQ","ME","YT","RE","LV","MF","GI","AX","PM","GL","BL","SX","AW"
        ,"CW","WF","PF","NC","TF","AI","BM","IO","VG","LT","KY","FK","MS","PN","SH"
        ,"GS","TC","AD","LI","MC","SM","VA","JE","GG","GI"};
        List<String> euList = Arrays.asList(euCodes);
        euList.contains(countryCode);
    }

    /**
     * Expects exactly [name, value]; any other length, or no analytics instance, is ignored. The
     * last value sent is cached under "up_" + name, and Firebase is called only when the value
     * differs. For example, a second "mediation"/"max" call does nothing.
     */
    void SetUserProperty(JSONArray array) {
        if (array.length() == 2 && mFirebaseAnalytics != null) {
            try {
                String property = array.getString(0);
                String value = array.getString(1);
                if (!value.equals(sharedPreferences.getString("up_" + property, ""))) {
                    mFirebaseAnalytics.setUserProperty(property, value);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("up_" + property, value);
                    editor.commit();
                }
            } catch (JSONException e) {

            }
        }
    }

    public void AskForNotificationPermission() {
        int REQUEST_PERMISSION_CODE = 101;
        // The runtime notification permission exists only from Android 13 (TIRAMISU); earlier
        // versions make no request, and an already granted permission is not requested again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(unityActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            String[] permission = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            ActivityCompat.requestPermissions(unityActivity, permission, REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * Logs an ad_impression event with the network, format and unit, and the revenue labeled in
     * USD.
     */
    public void OnMaxAdRevenue(MaxAd ad) {
        double revenue = ad.getRevenue();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    /**
     * Runs the GDPR country check, then passes the country code to Unity through CountryCallBack.
     */
    public void SetAppLovinCountryCode(String countryCode) {
        ShowGDPR(countryCode);
        UnityPlayer.UnitySendMessage(unityGameObject, "CountryCallBack", countryCode);
    }

    static public String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Until Remote Config completes and a manager is created, this and the other forwarding
     * methods do nothing.
     */
    public void ShowInterstitial() {
        if (adMobManager != null) {
            adMobManager.ShowInterstitial();
        } else if (maxManager != null) {
            maxManager.ShowInterstitial();
        }
    }

    public void OnOrientationChange() {
        if (adMobManager != null) {
            adMobManager.OnOrientationChange();
        } else if (maxManager != null) {
            maxManager.OnOrientationChange();
        }
    }

    public void ShowBanner() {
        if (adMobManager != null) {
            adMobManager.ShowBanner();
        } else if (maxManager != null) {
            maxManager.ShowBanner();
        }
    }

    public void HideBanner() {
        if (adMobManager != null) {
            adMobManager.HideBanner();
        } else if (maxManager != null) {
            maxManager.HideBanner();
        }
    }

    public void ShowRewarded() {
        if (adMobManager != null) {
            adMobManager.ShowRewarded();
        } else if (maxManager != null) {
            maxManager.ShowRewarded();
        }
    }

    /**
     * Like the other Firebase wrappers below, this silently does nothing when analytics is
     * unavailable.
     */
    public void SetFirebaseUserProperty(String property, String value) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setUserProperty(property, value);
    }

    public void SetFirebaseUserPropertyLevel(String level) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setUserProperty("level", level);
    }

    public void LogFirebaseEvent(String event) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(event, null);
    }

    public void LogFirebaseEvent(String event, String key, String val) {
        if (mFirebaseAnalytics == null) return;
        Bundle params = new Bundle();
        params.putString(key, val);
        mFirebaseAnalytics.logEvent(event, params);
    }

    public void LogFirebaseEventTutorialBegin() {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
    }

    public void LogFirebaseEventTutorialComplete() {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }

    public void Vibrate(int milliseconds) {
        // API 26+ uses a one-shot VibrationEffect at default amplitude; older versions use the
        // plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator v = (Vibrator) UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        else {
            Vibrator v = (Vibrator) UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(milliseconds);
        }
    }

    /**
     * Sends a purchase to Adjust, and returns at once when no AdjustManager instance exists.
     */
    public void IAP(int micros, String currencyCode, String receipt) {
        if(AdjustManager.instance == null) return;
        
        // Converts micros to units; 4990000 gives 4.99.
        double price = micros / 1000000.0;
        double adjustExchangeRate = 1.0;
        // Picks a divisor by currency code; codes not listed keep 1.0.
        if (currencyCode.equals("TWD")) adjustExchangeRate = 1.03;
        else if (currencyCode.equals("CAD")) adjustExchangeRate = 1.05;
        else if (currencyCode.equals("SGD")) adjustExchangeRate = 1.07;
        else if (currencyCode.equals("KRW") || currencyCode.equals("IDR")) adjustExchangeRate = 1.1;
        else if (currencyCode.equals("AUD")) adjustExchangeRate = 1.1;
        else if (currencyCode.equals("USD")) adjustExchangeRate = 1.1;
        else if (currencyCode.equals("SAR") || currencyCode.equals("NZD")) adjustExchangeRate = 1.15;
        else if (currencyCode.equals("MXN")) adjustExchangeRate = 1.16;
        else if (currencyCode.equals("GHS")) adjustExchangeRate = 1.17;
        else if (currencyCode.equals("TRY") || currencyCode.equals("INR")) adjustExchangeRate = 1.18;
        else if (currencyCode.equals("CLP")) adjustExchangeRate = 1.19;
        else if (currencyCode.equals("UAH") || currencyCode.equals("GBP") || currencyCode.equals("EUR")) adjustExchangeRate = 1.2;
        else if (currencyCode.equals("RUB")) adjustExchangeRate = 1.21;
        else if (currencyCode.equals("PLN")) adjustExchangeRate = 1.23;
        else if (currencyCode.equals("DKK")) adjustExchangeRate = 1.25;
        else if (currencyCode.equals("HUF")) adjustExchangeRate = 1.27;
        price /= adjustExchangeRate;
        double adjust_revenue = 0.15;
        // Keeps 85 percent. For example, USD 4.99 / 1.1 gives about 4.536, then times 0.85 gives
        // about 3.856. The original currency code is passed on unchanged.
        price *= (1.0 - adjust_revenue);
        AdjustManager.instance.OnIAP(price, currencyCode, receipt);
    }

    public void ShowNativeReview() {
        ReviewManager manager = ReviewManagerFactory.create(unityActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // A failed review request is ignored and no flow is launched.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(unityActivity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            }
        });
    }

    /**
     * Replaces the notification schedule from the "notification" config value, written as
     * "hours/message/hours/message". For example, "24/Hi/72/Back" queues two notifications, at 24
     * and 72 hours.
     */
    void ScheduleLocalNotifications() {
        // Cancels every WorkManager job first, so reruns don't stack duplicates; an empty or
        // malformed value still leaves nothing scheduled.
        WorkManager.getInstance().cancelAllWork();
        if (mFirebaseRemoteConfig.getString("notification").isEmpty()) return;
        String[] split = mFirebaseRemoteConfig.getString("notification").split("/");
        // An odd number of parts cannot be paired, so nothing is scheduled.
        if (split.length % 2 != 0) return;
        int hour;
        String message;
        for(int i = 0;i < split.length;i+=2){
            try {
                hour = Integer.parseInt(split[i]);
                message = split[i+1];
            } catch (NumberFormatException e) {
                // A pair whose hour is not an integer is skipped, and the rest are still
                // scheduled.
                continue;
            }
            ScheduleLocalNotification(message, hour);
        }
    }

    /**
     * Queues one run of the LocalNotification worker with the text under "message", delayed by the
     * given hours from the time it is enqueued.
     */
    void ScheduleLocalNotification(String message, int hour) {
        Data data = new Data.Builder()
            .putString("message", message)
            .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LocalNotification.class)
            .setInputData(data)
            .setInitialDelay(hour, TimeUnit.HOURS)
            .build();
        WorkManager.getInstance().enqueue(request);
    }
}
