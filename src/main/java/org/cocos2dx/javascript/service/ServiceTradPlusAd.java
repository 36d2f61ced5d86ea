/*
 * Connects a Cocos JavaScript game to the TradPlus ad SDK on Android. JS calls the public static
 * methods, which do SDK work on the UI thread; SDK listener events are turned into JS call strings
 * and evaluated on the GL thread. init must run first, because it stores the activity in a static
 * field that most other methods dereference. Rewarded video, interstitial and banner ads each keep
 * a static map from ad unit id to the SDK object, so create or load must come before ready checks,
 * show or destroy for that id. Privacy settings and custom segment maps go straight to the SDK,
 * and an analytics agent follows the activity lifecycle only when the Cocos analytics service
 * class is absent.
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

import java.util.Collections;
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
 * The lifecycle overrides come from SDKClass; every other entry point is static and reaches the
 * activity through the static field that init fills.
 */
public class ServiceTradPlusAd extends SDKClass {
    private static ServiceTradPlusAd instance;
    /**
     * Set once in init and read by the ad, privacy and JS bridge helpers; calling any of those
     * before init dereferences null.
     */
    private static Cocos2dxActivity cocosActivity;

    private static final String TAG = "ServiceTradPlusAd";
    // modify this flag to TRUE to enable logs
    private static boolean enableLog = false;

    /**
     * Joins the arguments with single spaces and writes them at debug level under TAG, so
     * log("isReady, adUnitId:", "u1") prints "isReady, adUnitId: u1"; no space follows the last
     * argument.
     */
    private static void log(String... args){
        if(!enableLog){
            return;
        }
        StringBuilder logStr = new StringBuilder();
        for(int i = 0; i < args.length; ++i){
            logStr.append(args[i]);
            if(i != args.length - 1){
                logStr.append(' ');
            }
        }
        Log.d(TAG, logStr.toString());
    }

    /**
     * Detects by reflection whether the Cocos analytics service class can be loaded; the lookup is
     * repeated on every call rather than cached, and any exception, not only a missing class,
     * counts as absent.
     */
    private static boolean checkServiceAnalytics() {
        boolean isServiceAnalyticsImported;
        try {
            Class.forName("com.cocos.service.ServiceAnalytics");
            isServiceAnalyticsImported = true;
        } catch (Exception e) {
            isServiceAnalyticsImported = false;
        }
        return isServiceAnalyticsImported;
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
        // Logged after the assignment, so this message appears only when logging is being switched
        // on.
        log("setEnableLog, enable:", Boolean.toString(enable));
    }

    public static void setNeedTestDevice(boolean needTestDivice) {
        log("setNeedTestDevice, needTestDivice:", Boolean.toString(needTestDivice));
        TestDeviceUtil.getInstance().setNeedTestDevice(needTestDivice);
    }

    /**
     * Applies a JSON object of string pairs as global segment data; malformed JSON leaves the SDK
     * untouched because the converter then returns null.
     */
    public static void initCustomMap(String customMapStr) {
        log("initCustomMap, customMapStr:", customMapStr);
        Map<String, String> map = customMapStrToMap(customMapStr);
        if (map != null) {
            SegmentUtils.initCustomMap(map);
        }
    }

    /**
     * Same as initCustomMap but scoped to one ad unit id; the id is passed on without checking
     * that an ad was created for it.
     */
    public static void initPlacementCustomMap(String adUnitId, String customMapStr) {
        log("initPlacementCustomMap, adUnitId:", adUnitId, "customMapStr:", customMapStr);
        Map<String, String> map = customMapStrToMap(customMapStr);
        if (map != null) {
            SegmentUtils.initPlacementCustomMap(adUnitId, map);
        }
    }

    /**
     * Converts a flat JSON object to a string map, coercing non-string values through getString,
     * so {"level":3,"vip":"yes"} becomes level="3", vip="yes"; on a JSONException it prints the
     * stack trace and returns null instead of a partial map.
     */
    public static Map<String, String> customMapStrToMap(String customMapStr) {
        try {
            JSONObject jsonObject = new JSONObject(customMapStr);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> result = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                result.put(key, value);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    // ========================================
    // ===== Parent Class Override Methods =====
    // =========================================
    
    @Override
    public void init(Context ctx) {
        // Lets the base class handle the context before this class keeps its own static
        // references.
        super.init(ctx);

        instance = this;
        // The cast fails with ClassCastException unless the context is a Cocos2dxActivity, which
        // the ad, privacy and JS bridge helpers rely on.
        cocosActivity = (Cocos2dxActivity)ctx;

        // When the analytics service class is present, the agent is neither initialised here nor
        // driven by onPause, onResume or onDestroy, so all four checks must stay in step.
        if (!checkServiceAnalytics()) {
            String appId = ServiceTradPlusAd.getCocosAppId();
            CAAgent.init(cocosActivity, appId, "tradplusad", "Cocos");
        }

        // Routes the SDK's GDPR result to JS; the SDK's string argument is not forwarded.
        TradPlusSdk.setGDPRListener(new TradPlusSdk.TPGDPRListener() {
            @Override
            public void success(String s) {
                // The && chain makes the call a no-op when the JS side has not registered a
                // listener or an onSuccess handler.
                String script = "tradplus.privacy._gdprListener && tradplus.privacy._gdprListener.onSuccess && tradplus.privacy._gdprListener.onSuccess();";
                evalJsString(script);
            }

            @Override
            public void failed(String s) {
                // Same guard as the success case, but ending in onFailed.
                String script = "tradplus.privacy._gdprListener && tradplus.privacy._gdprListener.onFailed && tradplus.privacy._gdprListener.onFailed();";
                evalJsString(script);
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

    
    // ====================================
    // ===== Public Static Methods
    // =========================================
    public static void initSdk() {
        String appId = "YOUR_TRADPLUS_APP_ID";
        log("initSdk with appId:",appId);
        // SDK initialisation is posted to the UI thread, so it runs after this method returns and
        // needs init to have set the activity.
        cocosActivity.runOnUiThread(() -> TradPlusSdk.initSdk(cocosActivity, appId));
    }
    
    
    // =========================================
    // ===== Common Helpers - Ad
    // =========================================
    private static void evalJsString(final String script) {
        log("evalString:", script);
        // SDK callbacks can arrive off the GL thread, while the JS bridge runs scripts on the GL
        // thread, so evaluation is posted there and happens later.
        cocosActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
    
    
    private static String toJsArg(TPAdInfo adInfo) {
        return String.format(Locale.getDefault(), "{ adUnitId: '%s', adSourceName: '%s', adSourceId: '%s', ecpm: '%s', loadTime: %d, currencyName: '%s', amount: %d, isoCode: '%s' }",
            escapeSingleQuote(adInfo.adUnitId),
            escapeSingleQuote(adInfo.adSourceName),
            escapeSingleQuote(adInfo.adSourceId),
            escapeSingleQuote(adInfo.ecpm),
            adInfo.loadTime,
            escapeSingleQuote(adInfo.currencyName),
            adInfo.amount,
            escapeSingleQuote(adInfo.isoCode)
        );
    }

    /**
     * The numeric code is formatted as a quoted string, so code 3 with message it's down yields {
     * errCode: '3',  errMsg: 'it\'s down'}.
     */
    private static String toJsArg(TPAdError adError) {
        return String.format(Locale.getDefault(), "{ errCode: '%s',  errMsg: '%s'}",
                adError.getErrorCode(),
                escapeSingleQuote(adError.getErrorMsg())
        );
    }

    /**
     * Wraps the escaped text in single quotes, so ab'c becomes 'ab\'c' and null becomes ''.
     */
    private static String toJsArg(String s) {
        return "'" + escapeSingleQuote(s) + "'";
    }

    private static String toJsArg(int i) {
        return Integer.toString(i);
    }

    private static String toJsArg(boolean b) {
        return Boolean.toString(b);
    }

    /**
     * Backslashes are doubled before quotes are escaped; the reverse order would double the
     * backslash just added before each quote. Null maps to an empty string so the callers never
     * format "null".
     */
    private static String escapeSingleQuote(String orig) {
        if (orig == null) {
            return "";
        }
        return orig.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static String getResString(int resId) {
        return cocosActivity.getResources().getString(resId);
    }

    /**
     * moreArgs must already be JS literals such as toJsArg output, because they are appended as
     * they are, while the ad unit id and event name are quoted here; for example
     * ("tradplus.RewardedVideo.callbackToListener", "u1", "onAdReward", "'coin'", "10", "'src'")
     * builds tradplus.RewardedVideo.callbackToListener('u1', 'onAdReward', 'coin', 10, 'src');.
     */
    private static void callbackToJs(final String jsCallback, final String adUnitId, final String eventName, final String... moreArgs) {
        final StringBuilder script = new StringBuilder();
        script.append(String.format(Locale.getDefault(), "%s('%s', '%s'", jsCallback, adUnitId, eventName));
        for (String arg : moreArgs) {
            script.append(", ");
            script.append(arg);
        }
        script.append(");");
        evalJsString(script.toString());
    }
    
    
    // =========================================
    // ===== Ad - Reward Video
    // =========================================
    public static class RewardedVideo {
        /**
         * Synchronized because createAd, isReady, entryAdScenario and destroyAd touch it on the
         * caller's thread, while loadAd and showAd look it up inside UI-thread runnables.
         */
        private static Map<String, TPReward> adUnitIdToRewardedVideoMap = Collections.synchronizedMap(new HashMap<>());

        /**
         * Every rewarded video event goes to the single JS dispatcher
         * tradplus.RewardedVideo.callbackToListener, which tells ads apart by the ad unit id
         * passed first.
         */
        private static void callbackToListener(String adUnitId, String eventName, String... args) {
            callbackToJs("tradplus.RewardedVideo.callbackToListener", adUnitId, eventName, args);
        }

        /**
         * A second call with an id that already exists is ignored, including a different
         * autoReload value, so the first settings stay until destroyAd removes the entry.
         */
        public static void createAd(final String adUnitId, final boolean autoReload) {
            log("createAd, adUnitId:", adUnitId, "autoReload:", Boolean.toString(autoReload));
            if (adUnitIdToRewardedVideoMap.containsKey(adUnitId)) {
                log("Rewarded Video whose adUnitId is ", adUnitId, "already exists");
            } else {
                TPReward tpReward = new TPReward(cocosActivity, adUnitId, autoReload);
                // Each listener captures adUnitId, so the events reach JS tagged with the id they
                // were created for.
                tpReward.setAdListener(new RewardAdListener() {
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
                        // The reward event passes three literals in this order: currency name as a
                        // string, amount as a bare integer, then ad source name as a string.
                        callbackToListener(adUnitId, "onAdReward", toJsArg(adInfo.currencyName), toJsArg(adInfo.amount), toJsArg(adInfo.adSourceName));
                    }
                });
                // Reports each mediation layer's load result plus a final overall flag that is
                // true when any layer succeeded.
                tpReward.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                    @Override
                    public void onAdAllLoaded(boolean b) {
                        log("onAdAllLoaded, any Ads load succeeded?", Boolean.toString(b));
                        callbackToListener(adUnitId, "onAdAllLoaded", toJsArg(b));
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
                // Stored only after both listeners are set, so the map never holds an ad without
                // its callbacks.
                adUnitIdToRewardedVideoMap.put(adUnitId, tpReward);
            }
        }

        /**
         * Runs on the caller's thread, unlike loadAd and showAd; an unknown id is logged and
         * ignored.
         */
        public static void entryAdScenario(String adUnitId, String scenarioId) {
            log("entryAdScenario, adUnitId:", adUnitId, "sceneId:", scenarioId);
            TPReward tpReward = ensureGetRewardedVideo(adUnitId);
            if (tpReward == null) {
                return;
            }
            tpReward.entryAdScenario(scenarioId);
        }

        public static boolean isReady(String adUnitId) {
            log("isReady, adUnitId:", adUnitId);
            TPReward tpReward = ensureGetRewardedVideo(adUnitId);
            if (tpReward == null) {
                return false;
            }
            return tpReward.isReady();
        }

        /**
         * Returns null, after logging, for an id that was never created or was destroyed; every
         * caller checks for null before use.
         */
        private static TPReward ensureGetRewardedVideo(String adUnitId) {
            log("ensureGetRewardedVideo, adUnitId:", adUnitId);
            TPReward tpReward = adUnitIdToRewardedVideoMap.get(adUnitId);
            if (tpReward == null) {
                log("Cannot get Reward Video whose adUnitId is", adUnitId);
            }

            return tpReward;
        }

        /**
         * The lookup happens inside the UI-thread runnable, so a destroyAd that lands between
         * posting and running makes the load a no-op.
         */
        public static void loadAd(final String adUnitId) {
            log("loadAd, adUnitId:", adUnitId);
            cocosActivity.runOnUiThread(() -> {
                TPReward rewardAd = ensureGetRewardedVideo(adUnitId);
                if (rewardAd == null) {
                    return;
                }
                rewardAd.loadAd();
            });
        }

        public static void showAd(final String adUnitId, final String scenarioId) {
            log("showAd, adUnitId:", adUnitId, "sceneId:", scenarioId);
            cocosActivity.runOnUiThread(() -> {
                TPReward rewardAd = ensureGetRewardedVideo(adUnitId);
                if (rewardAd == null) {
                    return;
                }
                // The ad is shown over the Cocos activity, and the scenario id is passed through
                // to the SDK.
                rewardAd.showAd(cocosActivity, scenarioId);
            });
        }

        /**
         * Only drops the map entry, after which isReady returns false and load, show and
         * entryAdScenario do nothing for this id until createAd runs again.
         */
        public static void destroyAd(String adUnitId) {
            log("destroyAd, adUnitId:", adUnitId);
            TPReward rewardAd = ensureGetRewardedVideo(adUnitId);
            if (rewardAd == null) {
                return;
            }
            adUnitIdToRewardedVideoMap.remove(adUnitId);
        }

        public static void destroyAllAds() {
            log("destroyAllAds");
            // Clears every entry at once, without the per-id lookup or logging that destroyAd
            // does.
            adUnitIdToRewardedVideoMap.clear();
        }
    }


    // =========================================
    // ===== Ad - Interstitial
    // =========================================
    public static class Interstitial {
        /**
         * Synchronized for the same reason as the rewarded video map: lookups happen both on the
         * caller's thread and inside UI-thread runnables.
         */
        private static Map<String, TPInterstitial> adUnitIdToInterstitialMap = Collections.synchronizedMap(new HashMap<String, TPInterstitial>());

        private static void callbackToListener(String adUnitId, String eventName, String... args) {
            callbackToJs("tradplus.Interstitial.callbackToListener", adUnitId, eventName, args);
        }

        /**
         * Mirrors RewardedVideo.createAd: an existing id is left as is, and a new ad is stored
         * only after its listeners are attached.
         */
        public static void createAd(final String adUnitId, final boolean autoReload) {
            log("createAd, adUnitId:", adUnitId, "autoReload:", Boolean.toString(autoReload));
            if (adUnitIdToInterstitialMap.containsKey(adUnitId)) {
                log("Interstitial Ad whose adUnitId is ", adUnitId, "already exists");
            } else {
                TPInterstitial tpInterstitial = new TPInterstitial(cocosActivity, adUnitId, autoReload);

                // Interstitials have no reward event; the remaining events and their arguments
                // match the rewarded video ones.
                tpInterstitial.setAdListener(new InterstitialAdListener() {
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
                        log("onAdFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -",  adError.getErrorMsg());
                        callbackToListener(adUnitId, "onAdFailed", toJsArg(adError));
                    }

                    @Override
                    public void onAdClosed(TPAdInfo adInfo) {
                        log("onAdClosed:", adInfo.toString());
                        callbackToListener(adUnitId, "onAdClosed");
                    }
                });

                tpInterstitial.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                    @Override
                    public void onAdAllLoaded(boolean b) {
                        log("onAdAllLoaded, any Ads load succeeded?", Boolean.toString(b));
                        callbackToListener(adUnitId, "onAdAllLoaded", toJsArg(b));
                    }

                    @Override
                    public void oneLayerLoadFailed(TPAdError adError, TPAdInfo adInfo) {
                        log("oneLayerLoadFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -",  adError.getErrorMsg(), "adInfo - ", adInfo.toString());
                        callbackToListener(adUnitId, "onOneLayerLoadFailed", toJsArg(adInfo.adSourceName),  toJsArg(adError));
                    }

                    @Override
                    public void oneLayerLoaded(TPAdInfo adInfo) {
                        log("oneLayerLoaded:", adInfo.toString());
                        callbackToListener(adUnitId, "onOneLayerLoaded", toJsArg(adInfo.adSourceName));
                    }
                });

                adUnitIdToInterstitialMap.put(adUnitId, tpInterstitial);
            }
        }

        /**
         * Runs on the caller's thread; an unknown id is logged and skipped.
         */
        public static void entryAdScenario(String adUnitId, String scenarioId) {
            log("entryAdScenario, adUnitId:", adUnitId, "sceneId:", scenarioId);
            TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
            if (interstitial == null) {
                return;
            }
            interstitial.entryAdScenario(scenarioId);
        }

        public static boolean isReady(String adUnitId) {
            log("isReady, adUnitId:", adUnitId);
            TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
            if (interstitial == null) {
                return false;
            }
            return interstitial.isReady();
        }

        /**
         * Null, after a log line, means createAd was never called for this id or it was destroyed
         * since.
         */
        private static TPInterstitial ensureGetInterstitial(String adUnitId) {
            log("ensureGetInterstitial, adUnitId:", adUnitId);
            TPInterstitial interstitial = adUnitIdToInterstitialMap.get(adUnitId);
            if (interstitial == null) {
                log("Cannot get Interstitial Ad whose adUnitId is", adUnitId);
            }

            return interstitial;
        }

        /**
         * The ad is looked up when the runnable runs on the UI thread, not when loadAd is called.
         */
        public static void loadAd(final String adUnitId) {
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
         * Shows over the Cocos activity on the UI thread; a missing id makes this a no-op.
         */
        public static void showAd(final String adUnitId, final String scenarioId) {
            log("showAd, adUnitId:", adUnitId, "sceneId:", scenarioId);
            cocosActivity.runOnUiThread(() -> {
                TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
                if (interstitial == null) {
                    return;
                }
                interstitial.showAd(cocosActivity, scenarioId);
            });
        }

        /**
         * Removes the map entry only, so later calls for this id act as if it had never been
         * created.
         */
        public static void destroyAd(String adUnitId) {
            log("destroyAd, adUnitId:", adUnitId);
            TPInterstitial interstitial = ensureGetInterstitial(adUnitId);
            if (interstitial == null) {
                return;
            }
            adUnitIdToInterstitialMap.remove(adUnitId);
        }


        public static void destroyAllAds() {
            log("destroyAllAds");
            adUnitIdToInterstitialMap.clear();
        }
    }

    // =========================================
    // ===== Ad - Banner
    // =========================================
    public static class Banner {
        /**
         * Both maps are plain HashMaps, but every Banner method that touches them does so inside a
         * UI-thread runnable; they always gain and lose the same keys together.
         */
        private static Map<String, TPBanner> adUnitIdToBannerMap = new HashMap<String, TPBanner>();
        /**
         * Remembers the position each banner was attached with, so a later loadAd can tell whether
         * it must be moved.
         */
        private static Map<String, String> adUnitIdToPositionMap = new HashMap<String, String>();

        private static void callbackToListener(String adUnitId, String eventName, String... args) {
            callbackToJs("tradplus.Banner.callbackToListener", adUnitId, eventName, args);
        }

        /**
         * Creates the banner on first use, or reuses the existing one; either way it stores the id
         * and position and asks the SDK to load, so repeated calls reload the same banner view.
         */
        public static void loadAd(final String adUnitId, String position) {
            log("loadAd, adUnitId:", adUnitId);
            cocosActivity.runOnUiThread(() -> {
                TPBanner tpBanner = adUnitIdToBannerMap.get(adUnitId);
                if (tpBanner != null) {
                    log("loadAd, adUnitId:", adUnitId, "already exists");
                    String oldPosition = adUnitIdToPositionMap.get(adUnitId);
                    // A changed position detaches the banner and attaches it again in the new
                    // place, for example moving an ad from "top" to "bottom"; with the same
                    // position the view stays where it is.
                    if (!oldPosition.equals(position)) {
                        log("loadAd, adUnitId:", adUnitId, "with different setup, reposition it");
                        detachBanner(tpBanner);
                        attachBanner(tpBanner, position);
                    } else {
                        log("loadAd, adUnitId:", adUnitId, "with same setup, just load it");
                    }
                } else {
                    // Unlike the other ad types, the banner takes its ad unit id at load time
                    // rather than in the constructor.
                    tpBanner = new TPBanner(cocosActivity);
                    tpBanner.setAdListener(new BannerAdListener() {
                        @Override
                        public void onAdLoaded(TPAdInfo adInfo) {
                            log("onAdLoaded:", adInfo.toString());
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
                            log("onAdShowFailed:", "errCode -", Integer.toString(adError.getErrorCode()), "errMsg -", adError.getErrorMsg(),  "adInfo - ", adInfo.toString());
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
                    // New banners are placed on screen before the first load, so they appear in
                    // that spot once the SDK fills them.
                    attachBanner(tpBanner, position);
                }
                // Overwrites an existing entry with the same banner object, which keeps the two
                // maps in step after a reposition.
                adUnitIdToBannerMap.put(adUnitId, tpBanner);
                adUnitIdToPositionMap.put(adUnitId, position);
                tpBanner.loadAd(adUnitId);
            });
        }

        /**
         * Hides or shows the banner view only; its frame stays attached to the activity.
         */
        public static void setVisibility(String adUnitId, boolean visible) {
            log("setVisibility, adUnitId:", adUnitId, "visible:", Boolean.toString(visible));
            cocosActivity.runOnUiThread(() -> {
                TPBanner tpBanner = ensureGetBanner(adUnitId);
                if (tpBanner == null) {
                    return;
                } else {
                    if (visible) {
                        tpBanner.setVisibility(View.VISIBLE);
                    } else {
                        // GONE, rather than INVISIBLE, lets the banner give up its layout space
                        // while hidden.
                        tpBanner.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Detaches the banner from the screen before dropping both map entries, so a later loadAd
         * for the id starts over with a new banner.
         */
        public static void destroyAd(String adUnitId) {
            log("destroyAd, adUnitId:", adUnitId);
            cocosActivity.runOnUiThread(() -> {
                TPBanner tpBanner = ensureGetBanner(adUnitId);
                if (tpBanner == null) {
                    return;
                } else {
                    detachBanner(tpBanner);
                    adUnitIdToBannerMap.remove(adUnitId);
                    adUnitIdToPositionMap.remove(adUnitId);
                }
            });
        }

        /**
         * Detaches every banner first, then clears both maps, so no view stays on screen without a
         * map entry.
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
         * Wraps the banner in a new full-width frame added over the activity content; any position
         * other than "top" places it at the bottom.
         */
        private static void attachBanner(TPBanner tpBanner, String position) {
            FrameLayout frame = new FrameLayout(cocosActivity);

            int gravity = position.equals("top") ? Gravity.TOP|Gravity.START : Gravity.BOTTOM|Gravity.START;
            FrameLayout.LayoutParams adSize = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
            // Uses the first safe-area value as the top margin and the third as the bottom margin,
            // keeping the banner clear of screen insets on that edge.
            float[] rect = Cocos2dxHelper.getSafeArea();
            if (position.equals("top")) {
                adSize.topMargin = (int)rect[0];
            } else {
                adSize.bottomMargin = (int)rect[2];
            }
            cocosActivity.addContentView(frame, adSize);

            // Within the full-width frame, the banner keeps its own size and is centred.
            FrameLayout.LayoutParams adContent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            frame.addView(tpBanner, adContent);
        }

        /**
         * Undoes attachBanner by removing the banner from its wrapper frame and then the frame
         * from its parent; the banner must currently be attached, or getParent returns null and
         * the cast chain fails.
         */
        private static void detachBanner(TPBanner tpBanner) {
            ViewGroup frame = (ViewGroup)tpBanner.getParent();
            frame.removeView(tpBanner);
            ViewGroup contentParent = (ViewGroup)frame.getParent();
            contentParent.removeView(frame);
        }

        /**
         * Returns null, after a log line, for an id that loadAd has not created or that destroyAd
         * removed.
         */
        private static TPBanner ensureGetBanner(String adUnitId) {
            TPBanner tpBanner = adUnitIdToBannerMap.get(adUnitId);
            if (tpBanner == null) {
                log("Cannot get Banner whose adUnitId is", adUnitId);
            }
            return tpBanner;
        }
    }

    // =========================================
    // ===== Privacy
    // =========================================
    public static class Privacy {

        /**
         * GDPR applicability is taken to be the SDK's EU traffic check for this device.
         */
        public static boolean isGDPRApplicable() {
            boolean isEuTraffic = TradPlusSdk.isEUTraffic(cocosActivity);
            log("isGDPRApplicable:", Boolean.toString(isEuTraffic));
            return isEuTraffic;
        }

        public static void setIsFirstShowGDPR(boolean isFirstShowGDPR) {
            log("setIsFirstShowGDPR:", Boolean.toString(isFirstShowGDPR));
            TradPlusSdk.setIsFirstShowGDPR(cocosActivity, isFirstShowGDPR);
        }

        public static boolean isFirstShowGDPR() {
            boolean isFirstShowGDPR = TradPlusSdk.isFirstShowGDPR(cocosActivity);
            log("isFirstShowGDPR:", Boolean.toString(isFirstShowGDPR));
            return isFirstShowGDPR;
        }

        /**
         * Opens the SDK consent dialog on the UI thread using a privacy page bundled in the app's
         * assets.
         */
        public static void showUploadDataNotifyDialog() {
            log("showUploadDataNotifyDialog");
            cocosActivity.runOnUiThread(() -> {
                TradPlusSdk.showUploadDataNotifyDialog(cocosActivity, new TradPlusSdk.TPGDPRAuthListener() {
                    @Override
                    public void onAuthResult(int level) {
                        log("onAuthResult level:", Integer.toString(level));
                        // Whatever level the user picks, the first-show flag is then set to true,
                        // so isFirstShowGDPR reports true afterwards.
                        TradPlusSdk.setIsFirstShowGDPR(cocosActivity, true);
                    }
                }, "file:////android_asset/privacy_policy_setting.html");
            });
        }

        /**
         * The level is read from and stored by the SDK; this class keeps no copy, so the two
         * accessors below always go through the SDK.
         */
        public static int getGDPRDataCollection() {
            return TradPlusSdk.getGDPRDataCollection(cocosActivity);
        }

        public static void setGDPRDataCollection(int level) {
            TradPlusSdk.setGDPRDataCollection(cocosActivity, level);
        }

        public static void setGDPRChild(boolean isChild) {
            TradPlusSdk.setGDPRChild(cocosActivity, isChild);
        }

        public static void setCCPADoNotSell(boolean doNotSell) {
            TradPlusSdk.setCCPADoNotSell(cocosActivity, doNotSell);
        }

        /**
         * Like the other privacy setters, this needs init to have run, since it passes the stored
         * activity to the SDK.
         */
        public static void setCOPPAIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
            TradPlusSdk.setCOPPAIsAgeRestrictedUser(cocosActivity, isAgeRestrictedUser);
        }
    }

    // =========================================
    // ===== Getter Functions
    // =========================================
    public static String getCocosAppId() {
        // Supplies the app id that init passes to CAAgent.init when the analytics service class is
        // absent.
        return "YOUR_COCOS_APP_ID";
    }

    public static String getCocosUid() {
        return "YOUR_COCOS_UID";
    }
}
