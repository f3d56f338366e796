/*
 * Robolectric tests of the AdMob mediation path, each started through LoopTest.launch with a
 * remote config template containing mediation admob. Results are read from UnityPlayer.messages,
 * recorded as Object.Method(argument) strings, from the stubbed network SDK fields, from
 * Adjust.adRevenues and from the views added to the activity content. Timing is driven two ways:
 * the main looper's clock for ad loads and expiry, and real sleeps for wall-clock capping and the
 * Timer-based first-session delay.
 */
package games.loop.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.applovin.AppLovinInitializer;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

import games.loop.android.LoopManager;
import games.loop.android.LoopTest;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdManagerTest extends LoopTest {
    /**
     * The message Unity receives each time a rewarded ad finishes loading, with an empty argument.
     */
    static final String LOADED = "AdManager.OnRewardedLoaded()";

    /**
     * Counts loaded messages since the list was last cleared.
     */
    long loaded() {
        return UnityPlayer.messages.stream().filter(LOADED::equals).count();
    }

    /**
     * Scans the content children from the last added backwards and returns the first AdView, or
     * null when none was added.
     */
    AdView bannerView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--)
            if (content.getChildAt(i) instanceof AdView) return (AdView) content.getChildAt(i);
        return null;
    }

    void rotate(int orientation) {
        // The configuration is copied and only its orientation changed, then the looper is drained
        // so the posted visibility change runs.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = orientation;
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        LoopManager.instance.OnOrientationChange();
        idle();
    }

    @Test
    public void admobStartPassesTheUsersConsentStartsAppLovinAndSendsTheCountry() {
        launch("mediation", "admob");
        assertFalse(IronSource.consent || InneractiveAdManager.gdprConsent || AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(0, PangleMediationAdapter.gdprConsent);
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        assertEquals("", InneractiveAdManager.gdprConsentString);
        assertEquals("YOUR_APPLOVIN_SDK_KEY", AppLovinInitializer.getInstance().sdkKey);
        assertTrue(UnityPlayer.messages.contains("LoopManager.CountryCallBack(US)"));

        // What a consent form stores when the user grants consent.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString("IABTCF_PurposeConsents", "1111111111").putString("IABTCF_TCString", "CQtc").commit();
        // SetGDPR reads the stored consent strings again; afterwards every network receives
        // consent and the TC string.
        AdManager.instance.SetGDPR();
        assertTrue(IronSource.consent && InneractiveAdManager.gdprConsent && AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(1, PangleMediationAdapter.gdprConsent);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals("CQtc", InneractiveAdManager.gdprConsentString);
    }

    @Test
    public void rewardedShowRewardsThenClosesAndItsTwoSlotsAlternate() {
        launch("mediation", "admob");
        Rewarded rewarded = AdManager.instance.rewarded;
        // Two loaded messages at launch, one for each rewarded slot.
        assertEquals(2, loaded());
        UnityPlayer.messages.clear();
        LoopManager.instance.ShowRewarded();
        idle();
        // One show gives reward, close, then the used slot reloads and reports loaded again;
        // priorityRewarded then points at the other slot.
        assertEquals(List.of("AdManager.OnRewardedCompleted(success)", "AdManager.OnRewardedClosed()", LOADED), UnityPlayer.messages);
        assertEquals(2, rewarded.priorityRewarded);
        LoopManager.instance.ShowRewarded();
        idle();
        // The next show uses the other slot, so priorityRewarded goes back to 1.
        assertEquals(1, rewarded.priorityRewarded);

        // Both ads have expired: the one that fails to show is replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        UnityPlayer.messages.clear();
        LoopManager.instance.ShowRewarded();
        idle();
        // With the ad expired only a close is reported, followed by the replacement's loaded
        // message.
        assertEquals(List.of("AdManager.OnRewardedClosed()", LOADED), UnityPlayer.messages);
    }

    @Test
    public void aLoadThatFailsOfflineRetriesAfterTwoSecondsAndFillsOnline() {
        setOnline(false);
        launch("mediation", "admob");
        assertEquals(0, loaded());
        setOnline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, loaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, loaded());
    }

    @Test
    public void interstitialIsCappedReloadsAfterDismissAndItsPaidEventReachesAdjust() throws InterruptedException {
        installedEarlier();
        launch("mediation", "admob", "capping", "2", "adjust_on", "true");
        Interstitial interstitial = AdManager.instance.interstitial;
        LoopManager.instance.ShowInterstitial();
        idle();
        assertEquals(1, Adjust.adRevenues.size());
        AdjustAdRevenue revenue = Adjust.adRevenues.get(0);
        assertEquals("admob_sdk", revenue.source);
        // The paid event of the first show reaches Adjust as 0.012 USD from admob_sdk.
        assertEquals(0.012, revenue.revenue, 1e-9);
        assertEquals("USD", revenue.currency);
        assertNotNull(interstitial.mInterstitialAd);
        // A second show within the 2-second cap adds no revenue.
        LoopManager.instance.ShowInterstitial();
        idle();
        assertEquals(1, Adjust.adRevenues.size());
        // Capping counts wall-clock seconds.
        Thread.sleep(2000);
        LoopManager.instance.ShowInterstitial();
        idle();
        assertEquals(2, Adjust.adRevenues.size());
    }

    @Test
    public void firstLaunchInterstitialWaitsForTheDelayAndItsSwitch() throws InterruptedException {
        launch("mediation", "admob", "ad_delay_first_session", "1", "interstitial_first_session", "false");
        AdManager notAllowed = AdManager.instance;
        Thread.sleep(1500);
        idle();
        assertNull(notAllowed.interstitial);

        // Clearing the stored preferences makes the next launch a first launch again.
        activity.getSharedPreferences("caldatia", 0).edit().clear().commit();
        launch("mediation", "admob", "ad_delay_first_session", "1");
        AdManager allowed = AdManager.instance;
        assertNull(allowed.interstitial);
        // The delay runs on a real Timer, so the test polls until the interstitial appears.
        await(() -> allowed.interstitial != null);
        assertNotNull(allowed.interstitial);
    }

    @Test
    public void bannerShowsHidesAndFollowsTheOrientation() {
        launch("mediation", "admob", "banner_first_session", "true");
        AdView view = bannerView();
        assertSame(AdSize.BANNER, view.getAdSize());
        assertEquals(View.GONE, view.getVisibility());
        LoopManager.instance.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        LoopManager.instance.HideBanner();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, view.getVisibility());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, view.getVisibility());
        // Rotating to landscape also leaves bannerHidden set.
        assertTrue(AdManager.instance.bannerHidden);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void bannerIsALeaderboardOnAWideScreen() {
        launch("mediation", "admob", "banner_first_session", "true");
        assertSame(AdSize.LEADERBOARD, bannerView().getAdSize());
    }
}
