// Stand-in for the ad SDK's interstitial: no ad network here, so a load fills at once for any
// non-empty unit id and fails for an empty one; a show reports its events at once.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPInterstitial {
    private final String adUnitId;
    private final boolean autoReload;
    private InterstitialAdListener adListener;
    private LoadAdEveryLayerListener allAdLoadListener;
    private TPAdInfo loadedAd;

    public TPInterstitial(Context context, String adUnitId, boolean autoReload) {
        this.adUnitId = adUnitId;
        this.autoReload = autoReload;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener allAdLoadListener) {
        this.allAdLoadListener = allAdLoadListener;
    }

    public void loadAd() {
        Log.d(getClass().getSimpleName(), "loadAd " + adUnitId);
        TPAdInfo adInfo = new TPAdInfo(adUnitId);
        if (adUnitId == null || adUnitId.isEmpty()) {
            TPAdError adError = new TPAdError(1, "the ad unit id is empty");
            allAdLoadListener.oneLayerLoadFailed(adError, adInfo);
            adListener.onAdFailed(adError);
            allAdLoadListener.onAdAllLoaded(false);
            return;
        }
        loadedAd = adInfo;
        allAdLoadListener.oneLayerLoaded(adInfo);
        adListener.onAdLoaded(adInfo);
        allAdLoadListener.onAdAllLoaded(true);
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(Activity activity, String sceneId) {
        Log.d(getClass().getSimpleName(), "showAd " + adUnitId + " scene: " + sceneId + " ready: " + isReady());
        if (loadedAd == null) {
            return;
        }
        TPAdInfo adInfo = loadedAd;
        loadedAd = null;
        adListener.onAdImpression(adInfo);
        onShown(adInfo);
        adListener.onAdClosed(adInfo);
        if (autoReload) {
            loadAd();
        }
    }

    /** Called between the impression and the close of a shown ad; a rewarded video pays here. */
    protected void onShown(TPAdInfo adInfo) {
    }

    public void entryAdScenario(String sceneId) {
        Log.d(getClass().getSimpleName(), "entryAdScenario " + adUnitId + " scene: " + sceneId);
    }
}
