/*
 * Runs one scripted session against a LoopManager and prints what was recorded. Robolectric's main
 * looper runs nothing posted to it until it is idled, so each call whose outcome the next step
 * needs, such as ad loads, ad shows and SDK start-up callbacks, is followed by an idle. Real
 * sleeps are used only where the code measures wall-clock time.
 */
package games.loop.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does Unity's part, under Robolectric, and prints what reached Unity, Analytics and
 * Adjust. Run it with: mvn -q test -Dtest=UnityHost
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void play() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UnityPlayer.currentActivity is the static field Unity plugins read the activity from, so
        // it is set before LoopManager is constructed.
        UnityPlayer.currentActivity = activity;
        // The game's remote config template, as published on the console.
        FirebaseRemoteConfig.getInstance().publish(Map.of("mediation", "admob", "capping", "30",
            "ad_delay_first_session", "1", "adjust_on", "true", "notification", "24/Your tiles miss you"));

        LoopManager loopManager = new LoopManager();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // Runs whatever construction posted to the main looper.
        mainLooper.idle();
        // On a first launch the interstitial comes after ad_delay_first_session seconds.
        Thread.sleep(1500);
        // 1.5 s of real time is past the 1 s delay in the config; idling then runs anything posted
        // meanwhile.
        mainLooper.idle();
        loopManager.ShowInterstitial();
        mainLooper.idle();
        loopManager.ShowRewarded();
        mainLooper.idle();
        // ShowBanner and HideBanner have no idle between them, so anything they post runs only
        // during the later idleFor.
        loopManager.ShowBanner();
        loopManager.HideBanner();
        loopManager.SetFirebaseUserPropertyLevel("3");
        loopManager.LogFirebaseEvent("level_complete", "level", "3");
        loopManager.IAP(4990000, "USD", "GPA.1234-5678");
        loopManager.Vibrate(50);
        loopManager.ShowNativeReview();
        // Advances the looper's clock by a day without real waiting, so tasks posted with delays
        // up to 24 h run before the printout below.
        mainLooper.idleFor(Duration.ofHours(24));

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        System.out.println("Analytics user properties: " + analytics.userProperties);
        // Each event is a pair of event name and parameter bundle.
        analytics.events.forEach(event -> System.out.println("Analytics event: " + event.first + " " + event.second));
        for (AdjustAdRevenue revenue : Adjust.adRevenues)
            System.out.println("Adjust ad revenue: " + revenue.source + " " + revenue.revenue + " " + revenue.currency);
        for (AdjustEvent event : Adjust.events)
            System.out.println("Adjust event: " + event.eventToken + " " + event.revenue + " " + event.currency + " " + event.orderId);
        // Robolectric's shadow lists every notification posted, including any from work that ran
        // during idleFor.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications())
            System.out.println("Notification after 24 h: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
