// Stand-in for the ad SDK's rewarded video: the interstitial stand-in, paying its reward when shown.
package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class TPReward extends TPInterstitial {
    private RewardAdListener rewardAdListener;

    public TPReward(Context context, String adUnitId, boolean autoReload) {
        super(context, adUnitId, autoReload);
    }

    public void setAdListener(RewardAdListener adListener) {
        super.setAdListener(adListener);
        rewardAdListener = adListener;
    }

    @Override
    protected void onShown(TPAdInfo adInfo) {
        rewardAdListener.onAdReward(adInfo);
    }
}
