/*
 * Connects a Cocos JavaScript game to the TradPlus ad SDK on Android. JS calls static methods on
 * the nested Interstitial, RewardedVideo, Banner and Privacy classes, which create, load, show and
 * destroy ad objects kept in static maps keyed by ad unit id. SDK listener events come back as JS
 * call strings that evalJsString runs on the GL thread. init must run before anything else,
 * because it stores the activity that every static method uses for thread posting, view changes
 * and SDK calls. Analytics lifecycle calls go to CAAgent only when the ServiceAnalytics class
 * cannot be loaded.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cocos.analytics.CAAgent;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.mobileads.util.SegmentUtils;
import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle hooks init, onPause, onResume and onDestroy override SDKClass. All other members
 * are static, so the JS bridge can call them without holding an instance.
 */
public class ServiceTradPlusAd extends SDKClass {
    private static final String TAG                    = "ServiceTradPlusAd";

    private static ServiceTradPlusAd     instance;
    /**
     * Set only by init. Until then, any static method that posts to a thread or passes the
     * activity to the SDK throws NullPointerException.
     */
    private static Cocos2dxActivity      cocosActivity;
    /**
     * Off by default, so log discards every message until setEnableLog(true) is called.
     */
    private static boolean               enableLog     = false;

    /**
     * Returns true exactly when the class lookup does not throw. It is re-run on every lifecycle
     * call, so init, onPause, onResume and onDestroy always make the same decision about calling
     * CAAgent.
     */
    private static boolean checkServiceAnalytics() {
        boolean isClassExist = false;
        try {
            Class<?> clazz = Class.forName("com.cocos.service.ServiceAnalytics");
            if (clazz != null) {
                isClassExist = true;
            }
        } catch (Exception e) {
        }
        return isClassExist;
    }

    public static String getCocosUid() {
        return "YOUR_COCOS_UID";
    }

    public static String getCocosAppId() {
        return "YOUR_COCOS_APP_ID";
    }

    /**
     * Joins the parts with single spaces and writes one debug line under TAG. For example,
     * log("isReady, adUnitId:", "u1") writes "isReady, adUnitId: u1". When logging is off, nothing
     * is built.
     */
    private static void log(String ...msgs) {
        if (!enableLog) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            sb.append(msgs[i]);
            // Adds the separator only between parts, so the line has no trailing space.
            if (i != msgs.length - 1) {
                sb.append(' ');
            }
        }
        Log.d(TAG, sb.toString());
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
        // Logs after the assignment, so enabling prints this line and disabling prints nothing.
        log("setEnableLog, enable:", Boolean.toString(enable));
    }

    public static void setNeedTestDevice(boolean needTestDivice) {
        log("setNeedTestDevice, needTestDivice:", Boolean.toString(needTestDivice));
        TestDeviceUtil.getInstance().setNeedTestDevice(needTestDivice);
    }

    /**
     * Parses a JSON object string and hands the resulting map to SegmentUtils for all placements.
     * Malformed JSON yields null, and the SDK call is skipped.
     */
    public static void initCustomMap(String customMapStr) {
        log("initCustomMap, customMapStr:", customMapStr);
        Map<String, String> customMap = customMapStrToMap(customMapStr);
        if (customMap != null) {
            SegmentUtils.initCustomMap(customMap);
        }
    }

    /**
     * Same as initCustomMap, but the map is scoped to a single ad unit id.
     */
    public static void initPlacementCustomMap(String adUnitId, String customMapStr) {
        log("initPlacementCustomMap, adUnitId:", adUnitId, "customMapStr:", customMapStr);
        Map<String, String> customMap = customMapStrToMap(customMapStr);
        if (customMap != null) {
            SegmentUtils.initPlacementCustomMap(adUnitId, customMap);
        }
    }

    /**
     * Flattens one JSON object into a string map, because getString turns numbers and booleans
     * into their text. For example, {"level":5,"vip":true} becomes level→"5" and vip→"true".
     */
    public static Map<String, String> customMapStrToMap(String customMapStr) {
        try {
            JSONObject jsonObject = new JSONObject(customMapStr);
            Iterator<String> keys = jsonObject.keys();
            Map<String, String> customMap = new HashMap<>();
            while (keys.hasNext()) {
                String key    = keys.next();
                String value  = jsonObject.getString(key);
                customMap.put(key, value);
            }
            return customMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        instance = this;
        cocosActivity = (Cocos2dxActivity) context;

        // CAAgent is started only when the analytics service class is absent. The matching
        // onPause, onResume and onDestroy calls use the same check, so they stay paired with this
        // one.
        if (!checkServiceAnalytics()) {
            CAAgent.init(cocosActivity, getCocosAppId(), "tradplusad", "Cocos");
        }

        TradPlusSdk.setGDPRListener(new TradPlusSdk.TPGDPRListener() {
            @Override
            public void success(String s) {
                // The && chain makes the statement a no-op in JS when
                // tradplus.privacy._gdprListener or its onSuccess handler is not defined. The
                // failed branch works the same way for onFailed.
                evalJsString("tradplus.privacy._gdprListener && tradplus.privacy._gdprListener.onSuccess && tradplus.privacy._gdprListener.onSuccess();");
            }
            @Override
            public void failed(String s) {
                evalJsString("tradplus.privacy._gdprListener && tradplus.privacy._gdprListener.onFailed && tradplus.privacy._gdprListener.onFailed();");
            }
        });
    }

    @Override
    public void onPause() {
        if (!checkServiceAnalytics()) {
            CAAgent.onPause(cocosActivity);
        }
    }

    @Override
    public void onResume() {
        if (!checkServiceAnalytics()) {
            CAAgent.onResume(cocosActivity);
        }
    }

    @Override
    public void onDestroy() {
        if (!checkServiceAnalytics()) {
            CAAgent.onDestroy();
        }
    }

    /**
     * Relies on init having set cocosActivity. SDK initialisation is posted to the UI thread, so
     * this method returns before the SDK has started.
     */
    public static void initSdk() {
        // initialize TradPlus SDK
        String appId = "YOUR_TRADPLUS_APP_ID";
        log("initSdk with appId:", appId);

        cocosActivity.runOnUiThread(() -> TradPlusSdk.initSdk(cocosActivity, appId));
    }

    /**
     * Every JS callback in this class passes through here. The string is evaluated on the GL
     * thread, where the Cocos JS engine runs, rather than on the thread that delivered the SDK
     * event.
     */
    private static void evalJsString(final String js) {
        log("evalString:", js);
        cocosActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
    }

    private static String toJsArg(TPAdInfo adInfo) { 
        return String.format(Locale.getDefault(), "{ " + 
            "adUnitId: '%s', " + 
            "adSourceName: '%s', " + 
            "adSourceId: '%s', " + 
            "ecpm: '%s', " + 
            "loadTime: %d, " + 
            "currencyName: '%s', " + 
            "amount: %d, " + 
            "isoCode: '%s' " +
            "}", 
            escapeSingleQuote(adInfo.adUnitId),
            escapeSingleQuote(adInfo.adSourceName),
            escapeSingleQuote(adInfo.adSourceId),
            escapeSingleQuote(adInfo.ecpm),
            adInfo.loadTime,
            escapeSingleQuote(adInfo.currencyName),
            adInfo.amount,
            escapeSingleQuote(adInfo.isoCode));
    }

    /**
     * Builds a JS object literal with the error code quoted as a string. For example, code 3 with
     * message it's gone becomes { errCode: '3',  errMsg: 'it\'s gone'}.
     */
    private static String toJsArg(TPAdError adError) {
        return String.format(Locale.getDefault(), "{ errCode: '%s',  errMsg: '%s'}", adError.getErrorCode(), escapeSingleQuote(adError.getErrorMsg()));
    }

    /**
     * Produces a single-quoted JS string literal. A null text becomes '' because escapeSingleQuote
     * returns an empty string for null.
     */
    private static String toJsArg(String text) {
        return "'" + escapeSingleQuote(text) + "'";
    }

    /**
     * This overload and the boolean one insert values unquoted, so JS receives a number or a
     * boolean rather than a string.
     */
    private static String toJsArg(int value) {
        return Integer.toString(value);
    }

    private static String toJsArg(boolean value) {
        return Boolean.toString(value);
    }

    /**
     * Backslashes are doubled first and quotes escaped second. In the other order, the backslash
     * added before a quote would itself be doubled, and the quote would end the literal. For
     * example, a\b'c becomes a\\b\'c.
     */
    private static String escapeSingleQuote(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static String getResString(int id) {
        return cocosActivity.getResources().getString(id);
    }

    /**
     * Builds a statement such as tradplus.Banner.callbackToListener('u1', 'onAdLoaded', 'src');
     * where each extra arg follows a comma. The args are appended as they are, so each must
     * already be a JS literal produced by a toJsArg overload.
     */
    private static void callbackToJs(String methodName, String adUnitId, String eventName, String ...args) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.getDefault(), "%s('%s', '%s'", methodName, adUnitId, eventName));
        for (String arg : args) {
            sb.append(", ");
            sb.append(arg);
        }
        sb.append(");");
        evalJsString(sb.toString());
    }

    /**
     * Holds one TPInterstitial per ad unit id. createAd must come first for an id; every other
     * method logs and does nothing, or returns false, for an id that is not registered.
     */
    public static class Interstitial {
        /**
         * An entry exists from createAd until destroyAd or destroyAllAds removes it.
         */
        private static Map<String, TPInterstitial> adUnitIdToInterstitialMap = new HashMap<>();

        private static void callbackToListener(String adUnitId, String eventName, String ...args) {
            ServiceTradPlusAd.callbackToJs("tradplus.Interstitial.callbackToListener", adUnitId, eventName, args);
        }

        /**
         * A duplicate id is ignored, so the autoReload value from the first call stays in effect.
         * Listener events are forwarded to JS under the event names written below, with adUnitId
         * captured from this call.
         */
        public static void createAd(final String adUnitId, boolean autoReload) {
            log("createAd, adUnitId:", adUnitId, "autoReload:", Boolean.toString(autoReload));
            if (adUnitIdToInterstitialMap.containsKey(adUnitId)) {
                log("Interstitial Ad whose adUnitId is ", adUnitId, "already exists");
                return;
            }
            TPInterstitial interstitial = new TPInterstitial(cocosActivity, adUnitId, autoReload);

            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo adInfo) {
                    log("onAdLoaded:", adInfo.toString());
                    // Only the unit id and event name reach JS for this event. Impression and
                    // layer events add the ad source name as a quoted string.
                    callbackToListener(adUnitId, "onAdLoaded");
                }

                @Override
                public void onAdClicked(TPAdInfo adInfo) {
                    log("onAdClicked:", adInfo.toString());
                    callbackToListener(adUnitId, "onAdClicked");
                }

                @Override
                public void onAdImpression(TPAdInfo adInfo) {
                    log("onAdImpression:", adInfo.toString());
                    callbackToListener(adUnitId, "onAdImpression", toJsArg(adInfo.adSourceName));
                }

                @Override
                public void onAdFailed(TPAdError adError) {
                    log("onAdFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -", adError.getErrorMsg());
                    callbackToListener(adUnitId, "onAdFailed", toJsArg(adError));
                }

                @Override
                public void onAdClosed(TPAdInfo adInfo) {
                    log("onAdClosed:", adInfo.toString());
                    callbackToListener(adUnitId, "onAdClosed");
                }
            });

            // Reports each layer's load result and a final onAdAllLoaded whose boolean reaches JS
            // as a bare true or false.
            interstitial.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdAllLoaded(boolean isLoaded) {
                    log("onAdAllLoaded, any Ads load succeeded?", Boolean.toString(isLoaded));
                    callbackToListener(adUnitId, "onAdAllLoaded", toJsArg(isLoaded));
                }

                @Override
                public void oneLayerLoadFailed(TPAdError adError, TPAdInfo adInfo) {
                    log("oneLayerLoadFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -", adError.getErrorMsg(), "adInfo - ", adInfo.toString());
                    // The SDK's oneLayerLoadFailed is renamed onOneLayerLoadFailed for JS. Its
                    // arguments are the source name, then the error object literal.
                    callbackToListener(adUnitId, "onOneLayerLoadFailed", toJsArg(adInfo.adSourceName), toJsArg(adError));
                }

                @Override
                public void oneLayerLoaded(TPAdInfo adInfo) {
                    log("oneLayerLoaded:", adInfo.toString());
                    callbackToListener(adUnitId, "onOneLayerLoaded", toJsArg(adInfo.adSourceName));
                }
            });
            // The entry is registered only after both listeners are set, so any ad the map hands
            // out already reports its events.
            adUnitIdToInterstitialMap.put(adUnitId, interstitial);
        }

        /**
         * Unlike loadAd and showAd, this runs on the caller's thread with no UI-thread hop.
         */
        public static void entryAdScenario(String adUnitId, String sceneId) {
            log("entryAdScenario, adUnitId:", adUnitId, "sceneId:", sceneId);
            TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
            if (interstitial == null) {
                return;
            }
            interstitial.entryAdScenario(sceneId);
        }

        /**
         * Runs synchronously and returns false both for an unknown id and for an ad that is not
         * ready, so the caller cannot tell the two cases apart.
         */
        public static boolean isReady(String adUnitId) {
            log("isReady, adUnitId:", adUnitId);
            TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
            if (interstitial == null) {
                return false;
            }
            return interstitial.isReady();
        }

        /**
         * Wraps the map lookup and logs on a miss. null means the id was never created or has been
         * destroyed.
         */
        private static TPInterstitial ensureGetInterstitial(String adUnitId) {
            log("ensureGetInterstitial, adUnitId:", adUnitId);
            TPInterstitial interstitial = adUnitIdToInterstitialMap.get(adUnitId);
            if (interstitial == null) {
                log("Cannot get Interstitial Ad whose adUnitId is", adUnitId);
                return null;
            }
            return interstitial;
        }

        /**
         * The lookup happens inside the posted task, so the map is read when the UI thread runs
         * it, not when loadAd is called.
         */
        public static void loadAd(String adUnitId) {
            log("loadAd, adUnitId:", adUnitId);
            cocosActivity.runOnUiThread(() -> {
                TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
                if (interstitial == null) {
                    return;
                }
                interstitial.loadAd();
            });
        }

        /**
         * Posted to the UI thread. The activity and scene id go to the SDK's showAd.
         */
        public static void showAd(String adUnitId, String sceneId) {
            log("showAd, adUnitId:", adUnitId, "sceneId:", sceneId);
            cocosActivity.runOnUiThread(() -> {
                TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
                if (interstitial == null) {
                    return;
                }
                interstitial.showAd(cocosActivity, sceneId);
            });
        }

        /**
         * Removes only the map entry. After that, every call for this id is ignored until createAd
         * registers it again.
         */
        public static void destroyAd(String adUnitId) {
            log("destroyAd, adUnitId:", adUnitId);
            TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
            if (interstitial == null) {
                return;
            }
            adUnitIdToInterstitialMap.remove(adUnitId);
        }

        /**
         * Drops every interstitial entry at once, with the same effect as destroyAd on each id.
         */
        public static void destroyAllAds() {
            log("destroyAllAds");
            adUnitIdToInterstitialMap.clear();
        }
    }

    /**
     * Works like Interstitial but holds TPReward objects, and adds an onAdReward event that
     * carries the reward details.
     */
    public static class RewardedVideo {
        /**
         * An entry exists from createAd until destroyAd or destroyAllAds removes it.
         */
        private static Map<String, TPReward> adUnitIdToRewardedVideoMap = new HashMap<>();

        private static void callbackToListener(String adUnitId, String eventName, String ...args) {
            ServiceTradPlusAd.callbackToJs("tradplus.RewardedVideo.callbackToListener", adUnitId, eventName, args);
        }

        /**
         * A duplicate id is ignored, keeping the first autoReload value. The put at the end
         * happens only after both listeners are set.
         */
        public static void createAd(final String adUnitId, boolean autoReload) {
            log("createAd, adUnitId:", adUnitId, "autoReload:", Boolean.toString(autoReload));
            if (adUnitIdToRewardedVideoMap.containsKey(adUnitId)) {
                log("Rewarded Video whose adUnitId is ", adUnitId, "already exists");
                return;
            }
            TPReward rewardedVideo = new TPReward(cocosActivity, adUnitId, autoReload);

            rewardedVideo.setAdListener(new RewardAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo adInfo) {
                    log("onAdLoaded:", adInfo.toString());
                    callbackToListener(adUnitId, "onAdLoaded");
                }

                @Override
                public void onAdClicked(TPAdInfo adInfo) {
                    log("onAdClicked:", adInfo.toString());
                    callbackToListener(adUnitId, "onAdClicked");
                }

                @Override
                public void onAdImpression(TPAdInfo adInfo) {
                    log("onAdImpression:", adInfo.toString());
                    callbackToListener(adUnitId, "onAdImpression", toJsArg(adInfo.adSourceName));
                }

                @Override
                public void onAdFailed(TPAdError adError) {
                    log("onAdFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -", adError.getErrorMsg());
                    callbackToListener(adUnitId, "onAdFailed", toJsArg(adError));
                }

                @Override
                public void onAdClosed(TPAdInfo adInfo) {
                    log("onAdClosed:", adInfo.toString());
                    callbackToListener(adUnitId, "onAdClosed");
                }

                @Override
                public void onAdReward(TPAdInfo adInfo) {
                    log("onAdReward:", adInfo.toString());
                    // Sends the currency name as a string, the amount as a bare number and the
                    // source name as a string. For example, 'coins', 10 and 'src' produce
                    // callbackToListener('u1', 'onAdReward', 'coins', 10, 'src');
                    callbackToListener(adUnitId, "onAdReward", toJsArg(adInfo.currencyName), toJsArg(adInfo.amount), toJsArg(adInfo.adSourceName));
                }
            });

            rewardedVideo.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdAllLoaded(boolean isLoaded) {
                    log("onAdAllLoaded, any Ads load succeeded?", Boolean.toString(isLoaded));
                    callbackToListener(adUnitId, "onAdAllLoaded", toJsArg(isLoaded));
                }

                @Override
                public void oneLayerLoadFailed(TPAdError adError, TPAdInfo adInfo) {
                    log("oneLayerLoadFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -", adError.getErrorMsg(), "adInfo - ", adInfo.toString());
                    callbackToListener(adUnitId, "onOneLayerLoadFailed", toJsArg(adInfo.adSourceName), toJsArg(adError));
                }

                @Override
                public void oneLayerLoaded(TPAdInfo adInfo) {
                    log("oneLayerLoaded:", adInfo.toString());
                    callbackToListener(adUnitId, "onOneLayerLoaded", toJsArg(adInfo.adSourceName));
                }
            });
            adUnitIdToRewardedVideoMap.put(adUnitId, rewardedVideo);
        }

        public static void entryAdScenario(String adUnitId, String sceneId) {
            log("entryAdScenario, adUnitId:", adUnitId, "sceneId:", sceneId);
            TPReward rewardedVideo = ensureGetRewardedVideo(adUnitId);
            if (rewardedVideo == null) {
                return;
            }
            rewardedVideo.entryAdScenario(sceneId);
        }

        /**
         * Returns false both when the id is unknown and when the ad is not ready.
         */
        public static boolean isReady(String adUnitId) {
            log("isReady, adUnitId:", adUnitId);
            TPReward rewardedVideo = ensureGetRewardedVideo(adUnitId);
            if (rewardedVideo == null) {
                return false;
            }
            return rewardedVideo.isReady();
        }

        private static TPReward ensureGetRewardedVideo(String adUnitId) {
            log("ensureGetRewardedVideo, adUnitId:", adUnitId);
            TPReward rewardedVideo = adUnitIdToRewardedVideoMap.get(adUnitId);
            if (rewardedVideo == null) {
                log("Cannot get Reward Video whose adUnitId is", adUnitId);
                return null;
            }
            return rewardedVideo;
        }

        /**
         * The map is read inside the UI-thread task, not at call time.
         */
        public static void loadAd(String adUnitId) {
            log("loadAd, adUnitId:", adUnitId);
            cocosActivity.runOnUiThread(() -> {
                TPReward rewardedVideo = ensureGetRewardedVideo(adUnitId);
                if (rewardedVideo == null) {
                    return;
                }
                rewardedVideo.loadAd();
            });
        }

        public static void showAd(String adUnitId, String sceneId) {
            log("showAd, adUnitId:", adUnitId, "sceneId:", sceneId);
            cocosActivity.runOnUiThread(() -> {
                TPReward rewardedVideo = ensureGetRewardedVideo(adUnitId);
                if (rewardedVideo == null) {
                    return;
                }
                rewardedVideo.showAd(cocosActivity, sceneId);
            });
        }

        /**
         * Removes only the map entry. Later calls for this id are ignored until createAd runs
         * again.
         */
        public static void destroyAd(String adUnitId) {
            log("destroyAd, adUnitId:", adUnitId);
            TPReward rewardedVideo = ensureGetRewardedVideo(adUnitId);
            if (rewardedVideo == null) {
                return;
            }
            adUnitIdToRewardedVideoMap.remove(adUnitId);
        }

        public static void destroyAllAds() {
            log("destroyAllAds");
            adUnitIdToRewardedVideoMap.clear();
        }
    }

    /**
     * Has no separate create step: the first loadAd for an id builds the banner. Every method here
     * that touches views or the maps does so inside a UI-thread task.
     */
    public static class Banner {
        private static Map<String, TPBanner> adUnitIdToBannerMap = new HashMap<>();
        /**
         * Records the position last used for each id, so a repeated loadAd can tell whether the
         * banner must move.
         */
        private static Map<String, String> adUnitIdToPositionMap = new HashMap<>();

        private static void callbackToListener(String adUnitId, String eventName, String ...args) {
            ServiceTradPlusAd.callbackToJs("tradplus.Banner.callbackToListener", adUnitId, eventName, args);
        }

        /**
         * For an existing id, the banner is moved when the position differs and left in place
         * otherwise. A new id gets listeners and a fresh wrapper. In every case, both maps are
         * updated and banner.loadAd runs, so each call starts a new load.
         */
        public static void loadAd(final String adUnitId, final String position) {
            log("loadAd, adUnitId:", adUnitId);
            cocosActivity.runOnUiThread(() -> {
                TPBanner banner = adUnitIdToBannerMap.get(adUnitId);
                if (banner != null) {
                    log("loadAd, adUnitId:", adUnitId, "already exists");
                    // Moving works as detach then attach, which replaces the old wrapper
                    // FrameLayout with a new one built for the new position.
                    if (!adUnitIdToPositionMap.get(adUnitId).equals(position)) {
                        log("loadAd, adUnitId:", adUnitId, "with different setup, reposition it");
                        detachBanner(banner);
                        attachBanner(banner, position);
                    } else {
                        log("loadAd, adUnitId:", adUnitId, "with same setup, just load it");
                    }
                } else {
                    banner = new TPBanner(cocosActivity);

                    banner.setAdListener(new BannerAdListener() {
                        @Override
                        public void onAdLoaded(TPAdInfo adInfo) {
                            log("onAdLoaded:", adInfo.toString());
                            // Unlike the interstitial and rewarded onAdLoaded, the banner version
                            // passes the ad source name to JS.
                            callbackToListener(adUnitId, "onAdLoaded", toJsArg(adInfo.adSourceName));
                        }

                        @Override
                        public void onAdClicked(TPAdInfo adInfo) {
                            log("onAdClicked:", adInfo.toString());
                            callbackToListener(adUnitId, "onAdClicked");
                        }

                        @Override
                        public void onAdImpression(TPAdInfo adInfo) {
                            log("onAdImpression:", adInfo.toString());
                            callbackToListener(adUnitId, "onAdImpression", toJsArg(adInfo.adSourceName));
                        }

                        @Override
                        public void onAdShowFailed(TPAdError adError, TPAdInfo adInfo) {
                            log("onAdShowFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -", adError.getErrorMsg(), "adInfo - ", adInfo.toString());
                            // Only the error literal goes to JS; adInfo is written to the log
                            // only.
                            callbackToListener(adUnitId, "onAdShowFailed", toJsArg(adError));
                        }

                        @Override
                        public void onAdLoadFailed(TPAdError adError) {
                            log("onAdLoadFailed: errCode -", Integer.toString(adError.getErrorCode()), "errMsg -", adError.getErrorMsg());
                            callbackToListener(adUnitId, "onAdLoadFailed", toJsArg(adError));
                        }

                        @Override
                        public void onAdClosed(TPAdInfo adInfo) {
                            log("onAdClosed:", adInfo.toString());
                            callbackToListener(adUnitId, "onAdClosed");
                        }

                        @Override
                        public void onBannerRefreshed() {
                            log("onBannerRefreshed");
                            callbackToListener(adUnitId, "onBannerRefreshed");
                        }
                    });

                    attachBanner(banner, position);
                }
                // Runs for both new and existing banners. For an existing one it stores the same
                // object again and records the possibly changed position.
                adUnitIdToBannerMap.put(adUnitId, banner);
                adUnitIdToPositionMap.put(adUnitId, position);

                banner.loadAd(adUnitId);
            });
        }

        /**
         * GONE removes the banner from layout instead of leaving an empty gap. The wrapper
         * FrameLayout stays attached, so visibility can be restored later.
         */
        public static void setVisibility(String adUnitId, boolean visible) {
            log("setVisibility, adUnitId:", adUnitId, "visible:", Boolean.toString(visible));
            cocosActivity.runOnUiThread(() -> {
                TPBanner banner = ensureGetBanner(adUnitId);
                if (banner == null) {
                    return;
                }
                if (visible) {
                    banner.setVisibility(View.VISIBLE);
                } else {
                    banner.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Detaches the banner and its wrapper from the view tree before removing both map entries,
         * keeping views and maps in step. An unknown id is ignored.
         */
        public static void destroyAd(String adUnitId) {
            log("destroyAd, adUnitId:", adUnitId);
            cocosActivity.runOnUiThread(() -> {
                TPBanner banner = ensureGetBanner(adUnitId);
                if (banner == null) {
                    return;
                }

                detachBanner(banner);

                adUnitIdToBannerMap.remove(adUnitId);
                adUnitIdToPositionMap.remove(adUnitId);
            });
        }

        /**
         * Detaches each banner inside the loop and clears both maps only afterwards, so the map is
         * never changed while it is being iterated.
         */
        public static void destroyAllAds() {
            cocosActivity.runOnUiThread(() -> {
                for (Map.Entry<String, TPBanner> entry : adUnitIdToBannerMap.entrySet()) {
                    detachBanner(entry.getValue());
                }
                adUnitIdToBannerMap.clear();
                adUnitIdToPositionMap.clear();
            });
        }

        /**
         * Gives each banner its own full-width, wrap-height FrameLayout added over the activity
         * content. Only the exact string "top" places it at the top; any other string, including
         * "bottom", places it at the bottom. Inside the wrapper, the banner is centred.
         */
        private static void attachBanner(TPBanner banner, String position) {
            FrameLayout layout = new FrameLayout(cocosActivity);

            int gravity = Gravity.START | Gravity.BOTTOM;
            if (position.equals("top")) {
                gravity = Gravity.START | Gravity.TOP;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);

            float[] safeArea = Cocos2dxHelper.getSafeArea(); // index 0: top inset, index 2: bottom inset
            if (position.equals("top")) {
                // The float inset is truncated to whole pixels by the cast, so an inset of 47.6
                // gives a margin of 47.
                layoutParams.topMargin = (int) safeArea[0];
            } else {
                layoutParams.bottomMargin = (int) safeArea[2];
            }

            cocosActivity.addContentView(layout, layoutParams);

            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            layout.addView(banner, bannerLayoutParams);
        }

        /**
         * Undoes both steps of attachBanner: it removes the banner from its wrapper, then removes
         * the wrapper from the content view. It expects a banner that attachBanner placed, so that
         * both parents exist.
         */
        private static void detachBanner(TPBanner banner) {
            ViewGroup parentGroup = (ViewGroup) banner.getParent();
            parentGroup.removeView(banner);
            ViewGroup grandParentGroup = (ViewGroup) parentGroup.getParent();
            grandParentGroup.removeView(parentGroup);
        }

        /**
         * Lookup used by setVisibility and destroyAd. Unlike the Interstitial and RewardedVideo
         * versions, it logs only on a miss.
         */
        private static TPBanner ensureGetBanner(String adUnitId) {
            TPBanner banner = adUnitIdToBannerMap.get(adUnitId);
            if (banner == null) {
                log("Cannot get Banner whose adUnitId is", adUnitId);
                return null;
            }
            return banner;
        }
    }

    /**
     * Thin wrappers that pass the activity to TradPlusSdk consent calls. Only
     * showUploadDataNotifyDialog hops to the UI thread; the others run on the caller's thread.
     */
    public static class Privacy {
        public static boolean isGDPRApplicable() {
            boolean ret = TradPlusSdk.isEUTraffic(cocosActivity);
            log("isGDPRApplicable:", Boolean.toString(ret));
            return ret;
        }
        public static void setIsFirstShowGDPR(boolean isFirstShowGDPR) {
            log("setIsFirstShowGDPR:", Boolean.toString(isFirstShowGDPR));
            TradPlusSdk.setIsFirstShowGDPR(cocosActivity, isFirstShowGDPR);
        }
        public static boolean isFirstShowGDPR() {
            boolean ret = TradPlusSdk.isFirstShowGDPR(cocosActivity);
            log("isFirstShowGDPR:", Boolean.toString(ret));
            return ret;
        }
        /**
         * Shows the SDK's data-upload dialog backed by a bundled asset page. Whatever level the
         * user picks, the callback calls setIsFirstShowGDPR with true.
         */
        public static void showUploadDataNotifyDialog() {
            log("showUploadDataNotifyDialog");
            cocosActivity.runOnUiThread(() -> {
                    TradPlusSdk.showUploadDataNotifyDialog(cocosActivity, new TradPlusSdk.TPGDPRAuthListener() {
                        @Override
                        public void onAuthResult(int level) {
                            log("onAuthResult level:", Integer.toString(level));
                            TradPlusSdk.setIsFirstShowGDPR(cocosActivity, true);
                        }
                    }, "file:////android_asset/privacy_policy_setting.html");
            });
        }
        /**
         * Returns the SDK's stored int unchanged. setGDPRDataCollection passes an int straight
         * through in the same way.
         */
        public static int getGDPRDataCollection() {
            return TradPlusSdk.getGDPRDataCollection(cocosActivity);
        }
        public static void setGDPRDataCollection(int value) {
            TradPlusSdk.setGDPRDataCollection(cocosActivity, value);
        }
        public static void setGDPRChild(boolean isChild) {
            TradPlusSdk.setGDPRChild(cocosActivity, isChild);
        }
        public static void setCCPADoNotSell(boolean isDoNotSell) {
            TradPlusSdk.setCCPADoNotSell(cocosActivity, isDoNotSell);
        }
        public static void setCOPPAIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
            TradPlusSdk.setCOPPAIsAgeRestrictedUser(cocosActivity, isAgeRestrictedUser);
        }
    }
}
