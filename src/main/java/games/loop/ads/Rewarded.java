/*
 * Keeps up to two rewarded ads for one ad unit id preloaded through the Google Mobile Ads SDK and
 * shows them in turn. Loading starts in the constructor and chains: each successful load calls
 * LoadRewarded again, so the second slot fills after the first, while a failed load waits 2^n
 * seconds before retrying. Loads and shows are posted to the UI thread of
 * AdManager.instance.unityActivity, and outcomes go back to AdManager through OnRewardedLoaded,
 * OnRewardedCompleted and OnRewardedClosed. A slot is cleared when its ad is dismissed or fails to
 * show, and that starts a refill.
 */
package games.loop.ads;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import games.loop.adjust.AdjustManager;

import java.util.concurrent.TimeUnit;

public class Rewarded {

    String id;

    private RewardedObject rewardedObj1;
    private RewardedObject rewardedObj2;
    /**
     * Slot that Show tries first, 1 or 2; it flips only when the preferred slot's own ad is shown,
     * so full slots take turns.
     */
    int priorityRewarded = 1;

    public Rewarded(String id)
    {
        this.id = id;
        rewardedObj1 = new RewardedObject();
        rewardedObj2 = new RewardedObject();
        LoadRewarded();
    }

    /**
     * Starts at most one load per call, into the first slot that is empty and not loading; the
     * other slot fills when that load succeeds and calls back here, and nothing happens if both
     * are full or loading.
     */
    void LoadRewarded()
    {
        if(rewardedObj1.ad == null && !rewardedObj1.isLoading)
        {
            Load(rewardedObj1);
        }
        else if(rewardedObj2.ad == null && !rewardedObj2.isLoading)
        {
            Load(rewardedObj2);
        }
    }

    /**
     * Shared by both slots and reset to 0 by any successful load, so the delay grows only across
     * consecutive failures.
     */
    int retryAttempt = 0;
    // Retries with an exponentially growing delay (2^attempt seconds).
    void OnRewardedFailedToLoad()
    {
        retryAttempt++;
        // Example: the first failure gives retryAttempt 1 and a 2000 ms delay; a third failure in
        // a row gives 8000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The retry goes through LoadRewarded, so it fills whichever slot is free then,
                // not necessarily the one that failed.
                LoadRewarded();
            }
        }, delayMillis);
    }

    void Load(RewardedObject rewardedObject)
    {
        // Repeats the caller's check so a direct call cannot start a second load into a busy or
        // filled slot.
        if (!rewardedObject.isLoading && rewardedObject.ad == null)
        {
            // Set before the work is posted to the UI thread, so a LoadRewarded call in the
            // meantime skips this slot.
            rewardedObject.isLoading = true;
            AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load( AdManager.instance.unityActivity, id, adRequest,
                            new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                                    rewardedObject.isLoading = false;
                                    OnRewardedFailedToLoad();
                                }

                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                    rewardedObject.ad = rewardedAd;
                                    rewardedObject.isLoading = false;
                                    // Falls back to an empty string when the SDK gives no response
                                    // info.
                                    rewardedObject.adapter = rewardedAd.getResponseInfo() != null ? rewardedAd.getResponseInfo().getMediationAdapterClassName() : "";

                                    rewardedObject.ad.setFullScreenContentCallback(
                                            new FullScreenContentCallback() {
                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                }
                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                    // An ad that failed to show cannot be used again,
                                                    // so the slot is cleared and LoadRewarded can
                                                    // request a replacement into it.
                                                    rewardedObject.ad = null;
                                                    AdManager.instance.OnRewardedClosed();
                                                    LoadRewarded();
                                                }
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    rewardedObject.ad = null;
                                                    AdManager.instance.OnRewardedClosed();
                                                    LoadRewarded();

                                                    // After a dismissal the banner, if one exists, is
                                                    // repositioned and brought back on top.
                                                    if(AdManager.instance.banner != null) {
                                                        AdManager.instance.banner.updatePosition();
                                                        AdManager.instance.banner.PutBannerOnTop();
                                                    }
                                                }
                                            });

                                    rewardedObject.ad.setOnPaidEventListener(
                                            new OnPaidEventListener() {
                                                @Override
                                                public void onPaidEvent(AdValue adValue) {
                                                    // Null values are dropped, and revenue is forwarded
                                                    // only when an AdjustManager instance exists.
                                                    if(adValue == null)
                                                        return;
                                                    if (AdjustManager.instance != null) {
                                                        AdjustManager.instance.OnAdImpression(adValue);
                                                    }
                                                }
                                            });

                                    // After resetting the backoff, the chained LoadRewarded call
                                    // fills the other slot if it is still empty.
                                    retryAttempt = 0;
                                    AdManager.instance.OnRewardedLoaded();
                                    LoadRewarded();
                                }
                            });
                }
            });
        }
    }

    boolean IsLoaded()
    {
        // A slot that is still loading does not count as loaded.
        return rewardedObj1.ad != null || rewardedObj2.ad != null;
    }

    public void Show()
    {
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: with both slots full and priority 1, slot 1 shows and priority becomes
                // 2, so the next call shows slot 2; if the preferred slot is empty the other one
                // shows and priority stays unchanged.
                if(priorityRewarded == 1) {
                    if (rewardedObj1.ad != null) {
                        rewardedObj1.Show();
                        priorityRewarded = 2;
                    }
                    else if ( rewardedObj2.ad != null) {
                        rewardedObj2.Show();
                    }
                    else {
                        // With no ad in either slot, the close is reported at once so the caller
                        // is not left waiting, and a load is requested.
                        AdManager.instance.OnRewardedClosed();
                        LoadRewarded();
                    }
                }
                else
                {
                    if (rewardedObj2.ad != null) {
                        rewardedObj2.Show();
                        priorityRewarded = 1;
                    } else if (rewardedObj1.ad != null) {
                        rewardedObj1.Show();
                    }
                    else {
                        AdManager.instance.OnRewardedClosed();
                        LoadRewarded();
                    }
                }
            }
        });
    }

    /**
     * One slot: the loaded ad (null when empty), whether a load is in flight, and the mediation
     * adapter class name.
     */
    class RewardedObject
    {
        public RewardedAd ad;
        public boolean isLoading;
        public String adapter;

        /**
         * Requires a non-null ad; the outer Show checks this before calling.
         */
        public void Show()
        {
            ad.show(AdManager.instance.unityActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // The reward is reported here, while the slot itself is cleared later by the
                    // dismissal callback.
                    AdManager.instance.OnRewardedCompleted();
                }
            });
        }
    }
}
