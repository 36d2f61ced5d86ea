/*
 * Runs ServiceTradPlusAd under Robolectric against the stub SDK classes, which report each call as
 * a log line. The tests check two outputs: the JavaScript strings sent to the bridge, and the
 * calls that reach the SDK, analytics and the view tree. Each test builds a fresh activity and
 * service, but the plug-in's static state survives between tests, so setUp resets it. Every log
 * read idles the main looper first, and ad listeners are pulled out by reflection to fire events
 * the stubs never raise.
 */
package org.cocos2dx.javascript.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.reward.RewardAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Drives the plug-in as the game's app and scripts do, and reads what reaches the JS bridge and the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTradPlusAdTest {
    /**
     * Prefixes of the bridge scripts, one per ad type; the plug-in appends the quoted ad unit id,
     * the event name and any arguments, then ");".
     */
    private static final String RV = "tradplus.RewardedVideo.callbackToListener(";
    private static final String IT = "tradplus.Interstitial.callbackToListener(";
    private static final String BN = "tradplus.Banner.callbackToListener(";
    /**
     * The script becomes a guarded chain, so in JS the call runs only if the game has registered a
     * _gdprListener with that method; otherwise it does nothing.
     */
    private static final String GDPR = "tradplus.privacy._gdprListener && tradplus.privacy._gdprListener.";

    private Cocos2dxActivity activity;
    private ServiceTradPlusAd service;

    @Before
    public void setUp() {
        // The plug-in's ad maps and log flag are static and outlive each test.
        ServiceTradPlusAd.setEnableLog(false);
        // The safe area array is shared and is read when a banner is placed; zeroing it undoes the
        // values a banner test writes into it.
        Arrays.fill(Cocos2dxHelper.getSafeArea(), 0);
        // Cleared before the activity is built, so earlier tests' lines are dropped while the
        // analytics init line from this test's service.init is kept.
        ShadowLog.clear();
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        service = new ServiceTradPlusAd();
        service.init(activity);
        // Emptied so that an id created by an earlier test, such as r1, is not kept by createAd's
        // rule of keeping the first ad.
        ServiceTradPlusAd.RewardedVideo.destroyAllAds();
        ServiceTradPlusAd.Interstitial.destroyAllAds();
        ServiceTradPlusAd.Banner.destroyAllAds();
    }

    /** The scripts handed to the JS bridge so far, once the GL thread has run. */
    private static List<String> scripts() {
        return messages("Cocos2dxJavascriptJavaBridge");
    }

    private static List<String> messages(String tag) {
        // Idling first runs everything posted to the main looper. ShadowLog then returns only the
        // lines logged since the last clear, in the order they were logged.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The listener that the plug-in gave the SDK's ad object for an id, to fire events the stand-in never makes. */
    private static <T> T listener(Class<?> adClass, String mapName, String adUnitId) {
        // Both names are read by reflection, so renaming the static map or the adListener field
        // fails here at run time, not at compile time. An id that is absent from the map gives
        // null, and getField then fails.
        Map<String, ?> ads = ReflectionHelpers.getStaticField(adClass, mapName);
        return ReflectionHelpers.getField(ads.get(adUnitId), "adListener");
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startInitsAnalyticsAndHandsGdprAnswersToTheGame() {
        // The init line comes from service.init in setUp. An empty app id makes the stub report
        // failure, and the GDPR listener that init registered turns it into the onFailed script,
        // without the SDK's message.
        assertEquals(asList("init " + activity + " YOUR_COCOS_APP_ID tradplusad Cocos"), messages("CAAgent"));
        TradPlusSdk.initSdk(activity, "");
        assertEquals(asList(GDPR + "onFailed && tradplus.privacy._gdprListener.onFailed();"), scripts());
    }

    @Test
    public void lifecycleReachesAnalytics() {
        service.onPause();
        service.onResume();
        service.onDestroy();
        assertEquals(asList("init " + activity + " YOUR_COCOS_APP_ID tradplusad Cocos", "onPause " + activity,
                "onResume " + activity, "onDestroy"), messages("CAAgent"));
    }

    @Test
    public void logsAreWrittenOnlyWhileEnabled() {
        ServiceTradPlusAd.setEnableLog(true);
        // isReady is used as a call that logs its ad unit id whenever logging is on.
        ServiceTradPlusAd.RewardedVideo.isReady("u1");
        assertTrue(messages("ServiceTradPlusAd").contains("isReady, adUnitId: u1"));
        ServiceTradPlusAd.setEnableLog(false);
        ShadowLog.clear();
        ServiceTradPlusAd.RewardedVideo.isReady("u1");
        assertEquals(asList(), messages("ServiceTradPlusAd"));
    }

    @Test
    public void needTestDeviceReachesTheSdk() {
        ServiceTradPlusAd.setNeedTestDevice(true);
        assertEquals(asList("setNeedTestDevice true"), messages("TestDeviceUtil"));
    }

    @Test
    public void customMapsReachTheSdk() {
        // Only JSON objects reach the SDK: {"level": 3} arrives as the map {level=3} and {} as an
        // empty map, while text that is not JSON and a JSON array are dropped without any SDK
        // call.
        ServiceTradPlusAd.initPlacementCustomMap("u1", "{\"level\": 3}");
        ServiceTradPlusAd.initCustomMap("{}");
        ServiceTradPlusAd.initCustomMap("not json");
        ServiceTradPlusAd.initCustomMap("[1]");
        assertEquals(asList("initPlacementCustomMap u1 {level=3}", "initCustomMap {}"), messages("SegmentUtils"));
    }

    @Test
    public void initSdkStartsTheSdkAndHandsItsAnswerToTheGame() {
        // The plug-in passes its configured app id, which is not empty, so the stub answers
        // success and the listener sends onSuccess.
        ServiceTradPlusAd.initSdk();
        assertEquals(asList("initSdk " + activity + " YOUR_TRADPLUS_APP_ID"), messages("TradPlusSdk"));
        assertEquals(asList(GDPR + "onSuccess && tradplus.privacy._gdprListener.onSuccess();"), scripts());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        ServiceTradPlusAd.RewardedVideo.createAd("r1", false);
        // The stub loads at once, calling oneLayerLoaded with the ad source, then onAdLoaded, then
        // onAdAllLoaded(true); this is the order of the first three expected scripts.
        ServiceTradPlusAd.RewardedVideo.loadAd("r1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceTradPlusAd.RewardedVideo.isReady("r1"));
        ServiceTradPlusAd.RewardedVideo.entryAdScenario("r1", "s1");
        ServiceTradPlusAd.RewardedVideo.showAd("r1", "s1");
        // The stub never raises a click, so the test fires one on the listener the plug-in
        // registered.
        RewardAdListener listener = listener(ServiceTradPlusAd.RewardedVideo.class, "adUnitIdToRewardedVideoMap", "r1");
        listener.onAdClicked(new TPAdInfo("r1"));
        // entryAdScenario is logged under the ad class's simple name, TPReward.
        assertEquals(asList("entryAdScenario s1"), messages("TPReward"));
        assertEquals(asList(RV + "'r1', 'onOneLayerLoaded', 'StandIn');", RV + "'r1', 'onAdLoaded');",
                RV + "'r1', 'onAdAllLoaded', true);", RV + "'r1', 'onAdImpression', 'StandIn');",
                RV + "'r1', 'onAdReward', 'coin', 1, 'StandIn');", RV + "'r1', 'onAdClosed');",
                RV + "'r1', 'onAdClicked');"), scripts());
        // With autoReload false, showing used the ad up and did not load it again, so it is no
        // longer ready.
        assertFalse(ServiceTradPlusAd.RewardedVideo.isReady("r1"));
    }

    @Test
    public void interstitialLoadsAndShows() {
        ServiceTradPlusAd.Interstitial.createAd("i1", false);
        ServiceTradPlusAd.Interstitial.loadAd("i1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceTradPlusAd.Interstitial.isReady("i1"));
        ServiceTradPlusAd.Interstitial.entryAdScenario("i1", "s1");
        ServiceTradPlusAd.Interstitial.showAd("i1", "s1");
        InterstitialAdListener listener = listener(ServiceTradPlusAd.Interstitial.class, "adUnitIdToInterstitialMap", "i1");
        listener.onAdClicked(new TPAdInfo("i1"));
        assertEquals(asList("entryAdScenario s1"), messages("TPInterstitial"));
        // Same flow as the rewarded video, except that showing sends no reward script: only
        // impression, then closed.
        assertEquals(asList(IT + "'i1', 'onOneLayerLoaded', 'StandIn');", IT + "'i1', 'onAdLoaded');",
                IT + "'i1', 'onAdAllLoaded', true);", IT + "'i1', 'onAdImpression', 'StandIn');",
                IT + "'i1', 'onAdClosed');", IT + "'i1', 'onAdClicked');"), scripts());
        assertFalse(ServiceTradPlusAd.Interstitial.isReady("i1"));
    }

    @Test
    public void failedLoadsReachTheGame() {
        ServiceTradPlusAd.RewardedVideo.createAd("", false);
        ServiceTradPlusAd.RewardedVideo.loadAd("");
        ServiceTradPlusAd.Interstitial.createAd("", false);
        ServiceTradPlusAd.Interstitial.loadAd("");
        // The error object literal the plug-in builds from the stub's code 1 and message, with two
        // spaces after the comma.
        String error = "{ errCode: '1',  errMsg: 'empty ad unit id'}";
        assertEquals(asList(RV + "'', 'onOneLayerLoadFailed', 'StandIn', " + error + ");",
                RV + "'', 'onAdFailed', " + error + ");", RV + "'', 'onAdAllLoaded', false);",
                IT + "'', 'onOneLayerLoadFailed', 'StandIn', " + error + ");",
                IT + "'', 'onAdFailed', " + error + ");", IT + "'', 'onAdAllLoaded', false);"), scripts());
    }

    @Test
    public void quotesAndBackslashesReachJsEscaped() {
        ServiceTradPlusAd.RewardedVideo.createAd("r1", false);
        RewardAdListener listener = listener(ServiceTradPlusAd.RewardedVideo.class, "adUnitIdToRewardedVideoMap", "r1");
        TPAdInfo adInfo = new TPAdInfo("r1");
        adInfo.adSourceName = "a'b\\";
        listener.onAdImpression(adInfo);
        listener.onAdFailed(new TPAdError(3, "It's"));
        // Each quote gains a backslash and each backslash is doubled, so a'b\ becomes 'a\'b\\' and
        // It's becomes 'It\'s'; unescaped, the quote would end the JS string early.
        assertEquals(asList(RV + "'r1', 'onAdImpression', 'a\\'b\\\\');",
                RV + "'r1', 'onAdFailed', { errCode: '3',  errMsg: 'It\\'s'});"), scripts());
    }

    @Test
    public void missingOrDestroyedIdsDoNothingAndASecondCreateKeepsTheFirstAd() {
        // None of these ids was created, so each call is ignored, with no script and no exception.
        ServiceTradPlusAd.RewardedVideo.loadAd("none");
        ServiceTradPlusAd.RewardedVideo.showAd("none", "s1");
        ServiceTradPlusAd.RewardedVideo.entryAdScenario("none", "s1");
        ServiceTradPlusAd.RewardedVideo.destroyAd("none");
        ServiceTradPlusAd.Banner.setVisibility("none", false);
        ServiceTradPlusAd.Banner.destroyAd("none");
        assertFalse(ServiceTradPlusAd.RewardedVideo.isReady("none"));
        assertEquals(asList(), scripts());

        ServiceTradPlusAd.RewardedVideo.createAd("r1", false);
        ServiceTradPlusAd.RewardedVideo.loadAd("r1");
        shadowOf(Looper.getMainLooper()).idle();
        // A second create for an existing id keeps the first ad: a fresh ad would not be loaded,
        // yet isReady stays true.
        ServiceTradPlusAd.RewardedVideo.createAd("r1", true);
        assertTrue(ServiceTradPlusAd.RewardedVideo.isReady("r1"));

        // Drops the scripts from the load above, so only what follows is checked.
        ShadowLog.clear();
        // After destroyAd the id behaves like one never created, so the show and load that follow
        // send nothing.
        ServiceTradPlusAd.RewardedVideo.destroyAd("r1");
        ServiceTradPlusAd.RewardedVideo.showAd("r1", "s1");
        ServiceTradPlusAd.Interstitial.createAd("i1", false);
        ServiceTradPlusAd.Interstitial.destroyAd("i1");
        ServiceTradPlusAd.Interstitial.loadAd("i1");
        assertFalse(ServiceTradPlusAd.RewardedVideo.isReady("r1"));
        assertFalse(ServiceTradPlusAd.Interstitial.isReady("i1"));
        assertEquals(asList(), scripts());
    }

    @Test
    public void bannerIsPlacedShownHiddenAndDestroyed() {
        // loadAd builds the banner itself, with no createAd call, and the loaded and impression
        // scripts follow from the stub's immediate load.
        ServiceTradPlusAd.Banner.loadAd("b1", "bottom");
        assertEquals(asList(BN + "'b1', 'onAdLoaded', 'StandIn');", BN + "'b1', 'onAdImpression', 'StandIn');"), scripts());
        assertEquals(1, content().getChildCount());
        // The banner sits inside a full-width wrapper FrameLayout added to the content frame,
        // centred within it.
        FrameLayout wrapper = (FrameLayout) content().getChildAt(0);
        TPBanner banner = (TPBanner) wrapper.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wrapper.getLayoutParams().width);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        ServiceTradPlusAd.Banner.setVisibility("b1", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding uses GONE, not INVISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
        ServiceTradPlusAd.Banner.setVisibility("b1", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        ServiceTradPlusAd.Banner.destroyAd("b1");
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying removes the wrapper from the content frame and detaches the banner from the
        // wrapper.
        assertEquals(0, content().getChildCount());
        assertEquals(null, banner.getParent());
    }

    @Test
    public void bannerGoesToTheTopOnlyForTopAndMovesWithoutASecondWrapper() throws InterruptedException {
        float[] safeArea = Cocos2dxHelper.getSafeArea();
        safeArea[0] = 10;
        safeArea[1] = 20;
        safeArea[2] = 30;
        safeArea[3] = 40;
        // The position match is case-sensitive: "Top" is not "top", so the banner goes to the
        // bottom with bottomMargin 30, taken from safeArea[2], and topMargin 0.
        ServiceTradPlusAd.Banner.loadAd("b1", "Top");
        shadowOf(Looper.getMainLooper()).idle();
        View first = ((ViewGroup) content().getChildAt(0)).getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content().getChildAt(0).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.START, params.gravity);
        assertEquals(asList(0, 30), asList(params.topMargin, params.bottomMargin));

        // Loading the same id again moves the existing banner and wrapper: there is still one
        // child holding the same view, now at the top with topMargin 10, taken from safeArea[0],
        // and bottomMargin 0.
        ServiceTradPlusAd.Banner.loadAd("b1", "top");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content().getChildCount());
        assertSame(first, ((ViewGroup) content().getChildAt(0)).getChildAt(0));
        params = (FrameLayout.LayoutParams) content().getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.START, params.gravity);
        assertEquals(asList(10, 0), asList(params.topMargin, params.bottomMargin));

        // The scripts call from the game's thread, not the UI thread.
        Thread gameThread = new Thread(ServiceTradPlusAd.Banner::destroyAllAds);
        gameThread.start();
        gameThread.join();
        // The content frame is empty only after the main looper is idled, which runs any removal
        // posted from the other thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void bannerEventsReachTheGame() {
        // The load fails for the empty id, yet the banner is still in the map under that id, so
        // its listener can be reached.
        ServiceTradPlusAd.Banner.loadAd("", "bottom");
        shadowOf(Looper.getMainLooper()).idle();
        BannerAdListener listener = listener(ServiceTradPlusAd.Banner.class, "adUnitIdToBannerMap", "");
        listener.onAdClicked(new TPAdInfo(""));
        // onAdShowFailed sends only the error object, not the ad info.
        listener.onAdShowFailed(new TPAdError(2, "no fill"), new TPAdInfo(""));
        listener.onAdClosed(new TPAdInfo(""));
        listener.onBannerRefreshed();
        assertEquals(asList(BN + "'', 'onAdLoadFailed', { errCode: '1',  errMsg: 'empty ad unit id'});",
                BN + "'', 'onAdClicked');", BN + "'', 'onAdShowFailed', { errCode: '2',  errMsg: 'no fill'});",
                BN + "'', 'onAdClosed');", BN + "'', 'onBannerRefreshed');"), scripts());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void privacySettingsRoundTripThroughTheSdk() {
        // The de-rDE qualifier gives the activity's locale the country DE, which the stub counts
        // as EU traffic.
        assertTrue(ServiceTradPlusAd.Privacy.isGDPRApplicable());
        // The data-collection level and the first-show flag round-trip through the stub's
        // SharedPreferences.
        ServiceTradPlusAd.Privacy.setGDPRDataCollection(2);
        assertEquals(2, ServiceTradPlusAd.Privacy.getGDPRDataCollection());
        ServiceTradPlusAd.Privacy.setIsFirstShowGDPR(false);
        assertFalse(ServiceTradPlusAd.Privacy.isFirstShowGDPR());
        // The stub answers at once with the stored level 2; once the main looper has run, the
        // first-show flag reads true again.
        ServiceTradPlusAd.Privacy.showUploadDataNotifyDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceTradPlusAd.Privacy.isFirstShowGDPR());
        ServiceTradPlusAd.Privacy.setGDPRChild(true);
        ServiceTradPlusAd.Privacy.setCCPADoNotSell(false);
        ServiceTradPlusAd.Privacy.setCOPPAIsAgeRestrictedUser(true);
        // The child, CCPA and COPPA settings reach the SDK unchanged, each with the activity as
        // context.
        assertEquals(asList("setGDPRChild " + activity + " true", "setCCPADoNotSell " + activity + " false",
                "setCOPPAIsAgeRestrictedUser " + activity + " true"), messages("TradPlusSdk"));
    }
}
