/*
 * Checks the AppLovin MAX path of the ad layer: the messages that reach UnityPlayer, the
 * ad_impression events in Analytics, the revenue Adjust records, interstitial capping, load
 * retries and banner visibility. Each test starts with launch(), given config pairs such as
 * capping and 2, then calls LoopManager.instance as Unity would and idles the main looper so
 * posted callbacks run.
 */
package games.loop.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.unity3d.player.UnityPlayer;

import games.loop.android.LoopManager;
import games.loop.android.LoopTest;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class MaxManagerTest extends LoopTest {
    /**
     * Counts ad_impression events whose ad_format equals a MaxAdFormat display name, such as INTER
     * or BANNER.
     */
    long impressions(String format) {
        return analytics().events.stream().filter(event -> event.first.equals("ad_impression")
            && event.second.getString("ad_format").equals(format)).count();
    }

    @Test
    public void rewardedShowReachesUnityAndItsRevenueReachesFirebaseAndAdjust() {
        launch("adjust_on", "true");
        // subList(1, 3) takes the second and third messages; the country is the device locale's,
        // US here.
        assertEquals(List.of("LoopManager.CountryCallBack(US)", "AdManager.OnRewardedLoaded()"), UnityPlayer.messages.subList(1, 3));
        UnityPlayer.messages.clear();
        LoopManager.instance.ShowRewarded();
        idle();
        // The show runs displayed, paid, rewarded and hidden in one posted task, and the list ends
        // with a fresh load that filled.
        assertEquals(List.of("AdManager.OnRewardedCompleted(success)", "AdManager.OnRewardedClosed()", "AdManager.OnRewardedLoaded()"), UnityPlayer.messages);
        Pair<String, Bundle> impression = analytics().events.get(0);
        assertEquals("ad_impression", impression.first);
        assertEquals("appLovin", impression.second.getString("ad_platform"));
        assertEquals("AppLovin", impression.second.getString("ad_source"));
        assertEquals("REWARDED", impression.second.getString("ad_format"));
        assertEquals("loop-rewarded", impression.second.getString("ad_unit_name"));
        // 0.012 is the fixed MaxAd.REVENUE; Adjust gets the same amount.
        assertEquals(0.012, impression.second.getDouble("value"), 1e-9);
        AdjustAdRevenue revenue = Adjust.adRevenues.get(0);
        assertEquals("applovin_max_sdk", revenue.source);
        assertEquals(0.012, revenue.revenue, 1e-9);
        assertEquals("loop-rewarded", revenue.unit);
    }

    @Test
    public void interstitialIsHeldBackByCappingWhichARewardedShowRestarts() throws InterruptedException {
        installedEarlier();
        launch("capping", "2");
        LoopManager.instance.ShowInterstitial();
        idle();
        // With capping at 2, this call straight after the first is held back, leaving one INTER
        // impression.
        LoopManager.instance.ShowInterstitial();
        idle();
        assertEquals(1, impressions("INTER"));
        // Capping counts whole wall-clock seconds: 2.2 s after the interstitial but 0.7 s after
        // the rewarded show, it still holds back.
        Thread.sleep(1500);
        LoopManager.instance.ShowRewarded();
        Thread.sleep(700);
        LoopManager.instance.ShowInterstitial();
        idle();
        assertEquals(1, impressions("INTER"));
        // This makes 2.2 s since the rewarded show, past the two-second capping, so the
        // interstitial shows.
        Thread.sleep(1500);
        LoopManager.instance.ShowInterstitial();
        idle();
        assertEquals(2, impressions("INTER"));
    }

    @Test
    public void aLoadThatFailsOfflineRetriesAfterTwoSecondsAndARewardedCallWithoutAdCloses() {
        setOnline(false);
        launch();
        LoopManager.instance.ShowRewarded();
        // With no ad ready, the close is sent at once, before any idle.
        assertEquals("AdManager.OnRewardedClosed()", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        setOnline(true);
        // 1900 ms of looper time is short of the 2 s retry delay; the next 100 ms reaches it, and
        // being online again the load fills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(!UnityPlayer.messages.contains("AdManager.OnRewardedLoaded()"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(UnityPlayer.messages.contains("AdManager.OnRewardedLoaded()"));
    }

    @Test
    public void bannerShowsAndHides() {
        launch("banner_first_session", "true");
        View banner = MaxManager.instance.banner;
        assertEquals(View.GONE, banner.getVisibility());
        LoopManager.instance.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A banner impression is paid only when the view is visible with a loaded ad, so one here
        // means the load had filled before the show.
        assertEquals(1, impressions("BANNER"));
        LoopManager.instance.HideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
