/*
 * Sets up Adjust attribution tracking for the Unity activity and passes ad and in-app purchase
 * revenue to it. The constructor reads the app token from a string resource and registers an
 * attribution listener. That listener passes the network and campaign of non-organic installs to
 * LoopManager. The constructor then starts the SDK. It also stores itself in the static instance,
 * which the ad classes check for null before they report paid impressions through the two
 * OnAdImpression overloads. OnIAP reads a separate event token for each purchase.
 */
package games.loop.adjust;

import android.content.res.Resources;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;

import games.loop.android.LoopManager;

public class AdjustManager {
    /**
     * Set by the constructor. Callers test it for null, so revenue that arrives before an
     * AdjustManager exists is dropped.
     */
    public static AdjustManager instance;

    public AdjustManager(){
        instance = this;
        Resources resources = LoopManager.instance.unityActivity.getResources();
        // The resource named "adjust" is looked up in the app's own package, and its text becomes
        // the app token.
        String token = resources.getString(resources.getIdentifier("adjust", "string", LoopManager.instance.unityActivity.getPackageName()));
        AdjustConfig config = new AdjustConfig(LoopManager.instance.unityActivity, token, "production");

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // The match ignores case and accepts any network name containing the word, so
                // "Organic" stops here and LoopManager only hears about other sources.
                if (attribution.network.toLowerCase().contains("organic"))
                    return;
                LoopManager.instance.OnAdjustAttribution(attribution.network, attribution.campaign);
            }
        });
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {}
        });
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {}
        });
        // The SDK is created and then resumed at once, so tracking treats the app as in the
        // foreground from construction.
        Adjust.onCreate(config);
        Adjust.onResume();
    }

    public void OnAdImpression(AdValue value){
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
        // AdMob reports value in micros, so 2500 micros becomes 0.0025 in the reported currency.
        adRevenue.setRevenue(value.getValueMicros() / 1000000.0, value.getCurrencyCode());
        Adjust.trackAdRevenue(adRevenue);
    }

    public void OnAdImpression(MaxAd value){
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // MAX revenue is passed through unchanged and labelled as USD.
        adRevenue.setRevenue(value.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(value.getNetworkName());
        adRevenue.setAdRevenueUnit(value.getAdUnitId());
        adRevenue.setAdRevenuePlacement(value.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    public void OnIAP(double price, String currency, String id){
        Resources resources = LoopManager.instance.unityActivity.getResources();
        // The event token comes from the "iaptoken" string resource. The price and currency become
        // the event revenue, and the id becomes its order id.
        String token = resources.getString(resources.getIdentifier("iaptoken", "string", LoopManager.instance.unityActivity.getPackageName()));
        AdjustEvent adjustEvent = new AdjustEvent(token);
        adjustEvent.setRevenue(price, currency);
        adjustEvent.setOrderId(id);
        Adjust.trackEvent(adjustEvent);
    }
}
