/*
 * Tests LoopManager's start-up and the calls Unity makes on it, each launch publishing a remote
 * config template and running the main looper. Launch records go to the caldatia preferences;
 * results are read from Firebase user properties and events, Unity messages, Adjust events and
 * Robolectric shadows.
 */
package games.loop.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import games.loop.adjust.AdjustManager;
import games.loop.ads.AdManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class LoopManagerTest extends LoopTest {
    /**
     * Formats epoch milliseconds as yyyyMMdd in the default time zone, as used for the first-open
     * day.
     */
    static String day(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(millis);
    }

    @Test
    public void firstLaunchIsRecordedAndLaterLaunchesAreCounted() {
        LoopManager first = launch();
        SharedPreferences preferences = activity.getSharedPreferences("caldatia", 0);
        long installed = preferences.getLong("install_t", 0);
        assertTrue(first.isFirstLaunch);
        assertEquals(1, first.session);
        assertEquals("game2048", first.game);
        assertEquals(day(installed), analytics().userProperties.get("loop_first_open_day"));

        LoopManager second = launch();
        assertFalse(second.isFirstLaunch);
        assertEquals(2, second.session);
        assertEquals(installed, preferences.getLong("install_t", 0));

        // An install from before first_open_day was kept gets it from install_t.
        preferences.edit().clear().putLong("install_t", installed - 3 * 86400000L).commit();
        analytics().userProperties.clear();
        launch();
        // Clearing first_open_day while keeping an install_t three days older derives the day from
        // install_t.
        assertEquals(day(installed - 3 * 86400000L), preferences.getString("first_open_day", ""));
        assertEquals(day(installed - 3 * 86400000L), analytics().userProperties.get("loop_first_open_day"));
    }

    @Test
    public void remoteConfigReachesUnityAsJsonThenStartsAdsAndAdjust() throws Exception {
        launch("mediation", "admob", "adjust_on", "true", "capping", "45");
        String callback = UnityPlayer.messages.get(0);
        String prefix = "LoopManager.RemoteConfigCallback(";
        assertTrue(callback.startsWith(prefix));
        JSONObject json = new JSONObject(callback.substring(prefix.length(), callback.length() - 1));
        assertEquals(3, json.length());
        assertEquals("admob", json.getString("mediation"));
        assertEquals("45", json.getString("capping"));
        assertNotNull(AdManager.instance);
        assertNotNull(AdjustManager.instance);
    }

    @Test
    public void withGoogleCmpAdsStartOnlyOnceConsentAllowsThem() {
        FirebaseRemoteConfig.getInstance().publish(Collections.singletonMap("google_cmp", "true"));
        LoopManager loopManager = new LoopManager();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (UnityPlayer.messages.isEmpty()) looper.runOneTask();
        assertNull(loopManager.maxManager);
        looper.idle();
        assertNotNull(loopManager.maxManager);
        // Consent given on an earlier launch lets the ads start as soon as remote config is in.
        loopManager = new LoopManager();
        UnityPlayer.messages.clear();
        while (UnityPlayer.messages.isEmpty()) looper.runOneTask();
        assertNotNull(loopManager.maxManager);
    }

    @Test
    public void mediationIsMaxUnlessRemoteConfigAsksForAdmob() {
        assertNotNull(launch().maxManager);
        assertEquals("max", analytics().userProperties.get("mediation"));
        LoopManager admob = launch("mediation", "admob");
        assertNull(admob.maxManager);
        assertNotNull(admob.adMobManager);
        assertEquals("admob", analytics().userProperties.get("mediation"));
    }

    @Test
    public void remoteAdParametersOverrideTheResourcesAndAbsentKeysKeepThem() {
        AdManager defaults = launch("mediation", "admob").adMobManager;
        // Resource defaults: capping 30, interstitial and banner on, interstitial on first
        // session, banner off, delay 3.
        assertEquals(30L, (long) defaults.capping);
        assertTrue(defaults.show_interstitial && defaults.show_banner && defaults.interstitialOnFirstSession);
        assertFalse(defaults.bannerOnFirstSession);
        assertEquals(3, defaults.adDelayFirstSession);

        AdManager set = launch("mediation", "admob", "capping", "90", "show_interstitial", "false", "show_banner", "no",
            "banner_first_session", "true", "interstitial_first_session", "false", "ad_delay_first_session", "7").adMobManager;
        assertEquals(90L, (long) set.capping);
        // lastAdTime is now minus the new capping of 90, within one second.
        assertEquals(System.currentTimeMillis() / 1000 - 90, set.lastAdTime, 1);
        assertFalse(set.show_interstitial || set.show_banner || set.interstitialOnFirstSession);
        assertTrue(set.bannerOnFirstSession);
        assertEquals(7, set.adDelayFirstSession);
    }

    @Test
    public void adjustStartsWhenSwitchedOnAndKeepsKnownNetworksAttributions() {
        launch("adjust_on", "false");
        assertNull(AdjustManager.instance);
        launch("adjust_on", "true");
        assertEquals("loopadjusttoken", Adjust.config.appToken);
        // Organic and Google Ads ACI attributions are not stored; Unity keeps its name, Vungle
        // keeps camp from camp_a_b and Facebook keeps Winter from Winter (42).
        Adjust.attribute("Organic", "none");
        Adjust.attribute("Google Ads ACI", "Summer (123)");
        Adjust.attribute("Unity Ads", "Spring");
        Adjust.attribute("Vungle", "camp_a_b");
        Adjust.attribute("Facebook Installs", "Winter (42)");
        idle();
        Map<String, String> properties = analytics().userProperties;
        assertFalse(properties.containsKey("organic") || properties.containsKey("adwords"));
        assertEquals("Spring", properties.get("unityads"));
        assertEquals("camp", properties.get("vungle"));
        assertEquals("Winter", properties.get("facebookads"));
    }

    @Test
    public void iapReachesAdjustDividedByTheCurrencyFactorLessFifteenPercent() {
        // Without Adjust no event is sent.
        launch().IAP(4990000, "USD", "GPA.0");
        assertTrue(Adjust.events.isEmpty());
        LoopManager loopManager = launch("adjust_on", "true");
        loopManager.IAP(4990000, "USD", "GPA.1");
        loopManager.IAP(1000000, "CHF", "GPA.2");
        AdjustEvent usd = Adjust.events.get(0);
        assertEquals("loopiap", usd.eventToken);
        // 4990000 micros is 4.99 USD; divided by 1.1 and less 15% gives about 3.856.
        assertEquals(4.99 / 1.1 * 0.85, usd.revenue, 1e-9);
        assertEquals("USD", usd.currency);
        assertEquals("GPA.1", usd.orderId);
        // 1000000 CHF micros gives 0.85, so CHF's factor here is 1.
        assertEquals(0.85, Adjust.events.get(1).revenue, 1e-9);
    }

    @Test
    public void notificationPermissionIsAskedOnEvenSessionsWhileNotGranted() {
        launch();
        ShadowActivity shadowActivity = shadowOf(activity);
        assertNull(shadowActivity.getLastRequestedPermission());
        launch();
        ShadowActivity.PermissionsRequest asked = shadowActivity.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        launch();
        assertSame(asked, shadowActivity.getLastRequestedPermission());
    }

    @Test
    public void facebookStartsOnlyWhenTheManifestDeclaresItsId() {
        // Removing the Facebook application id from the manifest meta-data leaves facebookLogger
        // null.
        assertNotNull(launch().facebookLogger);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
            .applicationInfo.metaData.remove("com.facebook.sdk.ApplicationId");
        assertNull(launch().facebookLogger);
    }

    @Test
    public void analyticsCallsReachFirebase() {
        LoopManager loopManager = launch();
        loopManager.SetFirebaseUserProperty("skin", "gold");
        loopManager.SetFirebaseUserPropertyLevel("12");
        loopManager.LogFirebaseEvent("level_up");
        loopManager.LogFirebaseEvent("shop", "item", "hammer");
        loopManager.LogFirebaseEventTutorialBegin();
        loopManager.LogFirebaseEventTutorialComplete();
        assertEquals("gold", analytics().userProperties.get("skin"));
        assertEquals("12", analytics().userProperties.get("level"));
        List<String> names = new ArrayList<>();
        for (Pair<String, Bundle> event : analytics().events) names.add(event.first);
        assertEquals(List.of("level_up", "shop", "tutorial_begin", "tutorial_complete"), names);
        assertEquals("hammer", analytics().events.get(1).second.getString("item"));
    }

    @Test
    public void deviceCallsVibrateReviewAndTellTheConnection() {
        LoopManager loopManager = launch();
        loopManager.Vibrate(120);
        // Vibrate(120) vibrates for 120 ms.
        assertEquals(120, shadowOf((Vibrator) activity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        int shown = ReviewManager.flowsShown;
        loopManager.ShowNativeReview();
        idle();
        // ShowNativeReview shows one review flow once the looper runs.
        assertEquals(shown + 1, ReviewManager.flowsShown);
        assertTrue(loopManager.getConnected());
        setOnline(false);
        // Without an active network getConnected reports false.
        assertFalse(loopManager.getConnected());
        assertEquals(Locale.getDefault().toString(), LoopManager.getLocale());
    }
}
