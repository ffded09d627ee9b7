// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.rewarded.RewardItem.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
