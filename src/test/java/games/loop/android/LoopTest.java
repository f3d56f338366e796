package games.loop.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import games.loop.adjust.AdjustManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the plug-in as Unity does: an activity in UnityPlayer.currentActivity, a published
 * remote config template, then new LoopManager().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoopTest {
    protected Activity activity;
    private NetworkInfo network;

    @Before
    public void startUnity() {
        // Static state survives between tests, so it is reset before each.
        AdjustManager.instance = null;
        UnityPlayer.messages.clear();
        Adjust.events.clear();
        Adjust.adRevenues.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in finds its activity through UnityPlayer.currentActivity, as under Unity.
        UnityPlayer.currentActivity = activity;
    }

    /** Publishes the template (key, value, key, value ...), creates LoopManager and runs the main looper. */
    protected LoopManager launch(String... template) {
        Map<String, String> values = new HashMap<>();
        // Arguments come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < template.length; i += 2) values.put(template[i], template[i + 1]);
        FirebaseRemoteConfig.getInstance().publish(values);
        LoopManager loopManager = new LoopManager();
        // Runs every posted task, including the remote config callback and what it starts.
        idle();
        return loopManager;
    }

    /** Makes the next launch a returning user's: installed two days ago, one session played. */
    protected void installedEarlier() {
        // Two days is 172800000 ms.
        activity.getSharedPreferences("caldatia", 0).edit()
            .putLong("install_t", System.currentTimeMillis() - 2 * 86400000L)
            .putInt("session", 1)
            .commit();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that waits on a real-time Timer. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 200 × 50 ms, about 10 s, without failing; the caller asserts the
        // condition.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going online restores the network saved by the last offline call; with none saved it
        // sets no network.
        if (!online) network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    protected FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(activity);
    }
}
