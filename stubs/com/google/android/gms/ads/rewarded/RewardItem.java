// Stand-in for the Google Mobile Ads SDK (served only as an .aar).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
