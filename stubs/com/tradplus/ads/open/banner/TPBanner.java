// Stand-in for the ad SDK's banner view: no ad network here, so a load fills at once for any
// non-empty unit id, showing a plain solid strip 50 dp high, and fails for an empty one.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public class TPBanner extends FrameLayout {
    private BannerAdListener adListener;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(String adUnitId) {
        Log.d("TPBanner", "loadAd " + adUnitId);
        if (adUnitId == null || adUnitId.isEmpty()) {
            adListener.onAdLoadFailed(new TPAdError(1, "the ad unit id is empty"));
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        setBackgroundColor(Color.rgb(255, 193, 7));
        TPAdInfo adInfo = new TPAdInfo(adUnitId);
        adListener.onAdLoaded(adInfo);
        adListener.onAdImpression(adInfo);
    }
}
