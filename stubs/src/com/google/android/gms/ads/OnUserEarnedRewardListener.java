// Stand-in for Google Mobile Ads: hears the reward of a rewarded ad, not the vendor's library.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
