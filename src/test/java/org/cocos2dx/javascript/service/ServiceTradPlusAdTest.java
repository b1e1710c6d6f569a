/*
 * Drives ServiceTradPlusAd the way the game joins it: setUp gives each test a Robolectric
 * Cocos2dxActivity and a service initialised with it, then the test calls the static methods and
 * reads the results from Android log lines grouped by tag. Lines under the bridge tag are the
 * script strings the service evaluated, so their order is the order of the callbacks. The other
 * tags show what reached the analytics agent, the SDK utilities or the privacy store. The banner
 * and privacy tests also inspect the activity's content view, the main looper and the latest
 * AlertDialog.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Goes through the service as the game joins it: a Cocos2dxActivity, init, then the static
 * methods. What reaches JS is read from the bridge's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTradPlusAdTest {
    /**
     * Every interstitial callback the bridge logs starts with this text, followed by the unit id
     * and the event, e.g. INTERSTITIAL + "inter-a', 'onAdLoaded');".
     */
    private static final String INTERSTITIAL = "tradplus.Interstitial.callbackToListener('";
    private Cocos2dxActivity activity;
    private ServiceTradPlusAd service;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // before init; init also sends the agent's init line, which
        // startAndLifecycleReachAnalytics expects first.
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        service = new ServiceTradPlusAd();
        service.init(activity);
    }

    /**
     * Returns only the messages for one tag, in logging order, since ShadowLog records what the
     * code passed to Log.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Each message here is a script string passed to Cocos2dxJavascriptJavaBridge.evalString,
     * which logs it under this tag.
     */
    private static List<String> js() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /**
     * The android.R.id.content FrameLayout; the banner tests count and inspect the wrappers the
     * service adds to it.
     */
    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startAndLifecycleReachAnalytics() {
        service.onPause();
        service.onResume();
        service.onDestroy();
        // Exactly four lines are expected: init from setUp, then the three hooks in call order, so
        // the service must forward each hook once.
        assertEquals(Arrays.asList("init appId: YOUR_COCOS_APP_ID channel: tradplusad engine: Cocos",
                "onPause", "onResume", "onDestroy"), logs("CAAgent"));
    }

    @Test
    public void initSdkForwardsGdprSuccessToJs() {
        ServiceTradPlusAd.initSdk();
        // A single JS line is expected; its && chain makes the script do nothing when the JS side
        // has no listener or no onSuccess.
        assertEquals(Arrays.asList("tradplus.privacy._gdprListener && tradplus.privacy._gdprListener.onSuccess"
                + " && tradplus.privacy._gdprListener.onSuccess();"), js());
    }

    @Test
    public void logsOnlyWhileEnabled() {
        // While logging is off, isReady must write nothing under the service's tag; turning
        // logging on logs the switch itself, so that is the only line.
        ServiceTradPlusAd.setEnableLog(false);
        ServiceTradPlusAd.Interstitial.isReady("log-unit");
        assertEquals(Arrays.asList(), logs("ServiceTradPlusAd"));
        ServiceTradPlusAd.setEnableLog(true);
        assertEquals(Arrays.asList("setEnableLog, enable: true"), logs("ServiceTradPlusAd"));
    }

    @Test
    public void setNeedTestDeviceReachesSdk() {
        ServiceTradPlusAd.setNeedTestDevice(true);
        assertEquals(Arrays.asList("setNeedTestDevice true"), logs("TestDeviceUtil"));
    }

    @Test
    public void customMapsPassStringsAndSkipMalformedJson() {
        // Every JSON value becomes its string: the number 3 gives "3", and the boolean true gives
        // "true".
        assertEquals(Map.of("level", "3", "vip", "true"),
                ServiceTradPlusAd.customMapStrToMap("{\"level\": 3, \"vip\": true}"));
        // Truncated or non-JSON input must never reach SegmentUtils, so no line is logged for
        // either call.
        ServiceTradPlusAd.initCustomMap("{\"level\": ");
        ServiceTradPlusAd.initPlacementCustomMap("map-unit", "not json");
        assertEquals(Arrays.asList(), logs("SegmentUtils"));
        // An empty object still passes through as an empty map, printed as {}.
        ServiceTradPlusAd.initCustomMap("{}");
        ServiceTradPlusAd.initPlacementCustomMap("map-unit", "{\"vip\": false}");
        assertEquals(Arrays.asList("initCustomMap {}", "initPlacementCustomMap map-unit {vip=false}"),
                logs("SegmentUtils"));
    }

    @Test
    public void interstitialLoadsAndShowsKeepingTheFirstCreate() {
        ServiceTradPlusAd.Interstitial.createAd("inter-a", true);
        // The second createAd for the same id must not replace the first, because the reload check
        // after showAd depends on the first call's autoReload being true.
        ServiceTradPlusAd.Interstitial.createAd("inter-a", false);
        ServiceTradPlusAd.Interstitial.loadAd("inter-a");
        assertTrue(ServiceTradPlusAd.Interstitial.isReady("inter-a"));
        // The order follows TPInterstitial.loadAd: one layer loaded with its source name, then
        // onAdLoaded, then onAdAllLoaded(true).
        assertEquals(Arrays.asList(INTERSTITIAL + "inter-a', 'onOneLayerLoaded', 'StandInNetwork');",
                INTERSTITIAL + "inter-a', 'onAdLoaded');",
                INTERSTITIAL + "inter-a', 'onAdAllLoaded', true);"), js());

        // Clearing the log makes index 0 the first line of showAd.
        ShadowLog.clear();
        ServiceTradPlusAd.Interstitial.showAd("inter-a", "scene-1");
        assertEquals(INTERSTITIAL + "inter-a', 'onAdImpression', 'StandInNetwork');", js().get(0));
        assertEquals(INTERSTITIAL + "inter-a', 'onAdClosed');", js().get(1));
        // autoReload of the first createAd stays on, so the ad is loaded again.
        assertTrue(ServiceTradPlusAd.Interstitial.isReady("inter-a"));
    }

    @Test
    public void interstitialDestroyedOrUnknownDoesNothing() {
        assertFalse(ServiceTradPlusAd.Interstitial.isReady("inter-unknown"));
        ServiceTradPlusAd.Interstitial.createAd("inter-b", false);
        // After destroyAd, loadAd must neither load nor call JS, so js() stays empty.
        ServiceTradPlusAd.Interstitial.destroyAd("inter-b");
        ServiceTradPlusAd.Interstitial.loadAd("inter-b");
        assertFalse(ServiceTradPlusAd.Interstitial.isReady("inter-b"));
        assertEquals(Arrays.asList(), js());
    }

    @Test
    public void interstitialWithEmptyUnitFails() {
        ServiceTradPlusAd.Interstitial.createAd("", false);
        ServiceTradPlusAd.Interstitial.loadAd("");
        assertFalse(ServiceTradPlusAd.Interstitial.isReady(""));
        // Index 0 is the failed layer, 1 is onAdFailed with code 1 and its message, and 2 is the
        // final false; the double space before errMsg is part of the expected text.
        assertEquals(INTERSTITIAL + "', 'onAdFailed', { errCode: '1',  errMsg: 'the ad unit id is empty'});", js().get(1));
        assertEquals(INTERSTITIAL + "', 'onAdAllLoaded', false);", js().get(2));
    }

    @Test
    public void rewardedVideoPaysCurrencyAmountAndSource() {
        // autoReload is false, so once the ad is shown it is used up and isReady turns false.
        ServiceTradPlusAd.RewardedVideo.createAd("reward-a", false);
        ServiceTradPlusAd.RewardedVideo.loadAd("reward-a");
        assertTrue(ServiceTradPlusAd.RewardedVideo.isReady("reward-a"));
        ShadowLog.clear();
        ServiceTradPlusAd.RewardedVideo.showAd("reward-a", "scene-2");
        // Index 1 falls between the impression at 0 and the close; the currency 'coin' and the
        // amount 1 are taken from TPAdInfo.
        assertEquals("tradplus.RewardedVideo.callbackToListener('reward-a', 'onAdReward', 'coin', 1, 'StandInNetwork');",
                js().get(1));
        assertFalse(ServiceTradPlusAd.RewardedVideo.isReady("reward-a"));
    }

    @Test
    public void bannerIsPlacedMovedHiddenAndRemoved() throws InterruptedException {
        ServiceTradPlusAd.Banner.loadAd("banner-a", "top");
        View wrapper = content().getChildAt(0);
        // The position "top" maps to START|TOP in the wrapper's FrameLayout params.
        assertEquals(Gravity.START | Gravity.TOP, ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).gravity);
        assertEquals("tradplus.Banner.callbackToListener('banner-a', 'onAdLoaded', 'StandInNetwork');", js().get(0));

        ServiceTradPlusAd.Banner.loadAd("banner-a", "top");
        assertEquals(1, content().getChildCount());
        assertSame(wrapper, content().getChildAt(0));
        // Loading the same id at the same position keeps the one wrapper but loads again: two
        // lines per load (onAdLoaded, onAdImpression), 2 + 2 = 4.
        assertEquals(4, js().size());

        ServiceTradPlusAd.Banner.loadAd("banner-a", "middle");
        assertEquals(1, content().getChildCount());
        ViewGroup moved = (ViewGroup) content().getChildAt(0);
        // "middle" re-places the banner at START|BOTTOM, still as the only child.
        assertEquals(Gravity.START | Gravity.BOTTOM, ((FrameLayout.LayoutParams) moved.getLayoutParams()).gravity);

        ServiceTradPlusAd.Banner.setVisibility("banner-a", false);
        // Hiding is expected on the banner view, the wrapper's first child, not on the wrapper.
        assertEquals(View.GONE, moved.getChildAt(0).getVisibility());

        ServiceTradPlusAd.Banner.destroyAd("banner-a");
        assertEquals(0, content().getChildCount());

        ServiceTradPlusAd.Banner.loadAd("banner-b", "top");
        ServiceTradPlusAd.Banner.loadAd("banner-c", "bottom");
        assertEquals(2, content().getChildCount());
        // Scripts call in from their own thread; the views are removed on the UI thread.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // The main looper was drained first, so idle() afterwards runs only the removals that
        // destroyAllAds posted from this thread; join makes sure that they were posted.
        Thread script = new Thread(ServiceTradPlusAd.Banner::destroyAllAds);
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content().getChildCount());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void gdprAppliesInTheEu() {
        // The fr-rFR qualifier sets the locale country to FR, which TradPlusSdk.isEUTraffic finds
        // in its list; US in the next test is absent.
        assertTrue(ServiceTradPlusAd.Privacy.isGDPRApplicable());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void gdprDoesNotApplyOutsideTheEu() {
        assertFalse(ServiceTradPlusAd.Privacy.isGDPRApplicable());
    }

    @Test
    public void privacyDialogAnswerAndDataCollectionAreKept() {
        ServiceTradPlusAd.Privacy.showUploadDataNotifyDialog();
        // Agree answers level 0; idling the looper lets the click's work finish before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the answer, the service must report first show as true and data collection as 0,
        // the level stored for Agree.
        assertTrue(ServiceTradPlusAd.Privacy.isFirstShowGDPR());
        assertEquals(0, ServiceTradPlusAd.Privacy.getGDPRDataCollection());

        // A later setter overrides the level that the dialog stored.
        ServiceTradPlusAd.Privacy.setGDPRDataCollection(1);
        assertEquals(1, ServiceTradPlusAd.Privacy.getGDPRDataCollection());
    }
}
