package org.cocos2dx.javascript.service;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part: the game's Android side creates the activity and the service, and its
 * scripts call the static methods. Each JS line that reaches the bridge is printed, with the
 * stand-ins' own log lines. Run: mvn -q test -Dtest=ServiceTradPlusAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTradPlusAdExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ServiceTradPlusAd service = new ServiceTradPlusAd();
        service.init(activity);

        ServiceTradPlusAd.setEnableLog(true);
        ServiceTradPlusAd.initSdk();
        ServiceTradPlusAd.initCustomMap("{\"level\": 3, \"vip\": true}");

        ServiceTradPlusAd.Interstitial.createAd("interstitial-1", true);
        ServiceTradPlusAd.Interstitial.loadAd("interstitial-1");
        ServiceTradPlusAd.Interstitial.entryAdScenario("interstitial-1", "level-end");
        ServiceTradPlusAd.Interstitial.showAd("interstitial-1", "level-end");

        ServiceTradPlusAd.RewardedVideo.createAd("rewarded-1", false);
        ServiceTradPlusAd.RewardedVideo.loadAd("rewarded-1");
        ServiceTradPlusAd.RewardedVideo.showAd("rewarded-1", "extra-life");

        ServiceTradPlusAd.Banner.loadAd("banner-1", "top");
        ServiceTradPlusAd.Banner.loadAd("banner-1", "bottom");

        ServiceTradPlusAd.Privacy.isGDPRApplicable();
        ServiceTradPlusAd.Privacy.setGDPRDataCollection(0);
        ServiceTradPlusAd.Privacy.setIsFirstShowGDPR(true);

        service.onPause();
        service.onResume();
        service.onDestroy();
    }
}
