/*
 * Runs the plug-in once in the order a game would use it: SDK start, a rewarded video's create,
 * load and show, then a banner load, all with the service's own logging switched on.
 */
package org.cocos2dx.javascript.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's app, the plug-in's host: it starts the service and calls it as the game's scripts do,
 * printing every log line, the scripts handed to the JS bridge among them. It asserts nothing.
 * Run it with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        // Set first so that lines logged while the activity is set up and the service initialises
        // also print.
        ShadowLog.stream = System.out;
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        new ServiceTradPlusAd().init(activity);
        ServiceTradPlusAd.setEnableLog(true);

        ServiceTradPlusAd.initSdk();
        // createAd must come before loadAd, because loading an id that was never created does
        // nothing.
        ServiceTradPlusAd.RewardedVideo.createAd("reward-unit", false);
        ServiceTradPlusAd.RewardedVideo.loadAd("reward-unit");
        ServiceTradPlusAd.RewardedVideo.showAd("reward-unit", "level-end");
        ServiceTradPlusAd.Banner.loadAd("banner-unit", "bottom");
        // Runs the work queued on the main looper, where the bridge scripts and the banner's
        // placement wait; without it they would not run before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
