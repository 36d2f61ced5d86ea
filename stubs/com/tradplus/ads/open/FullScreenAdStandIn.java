// Stand-in logic shared by the ad SDK's TPReward and TPInterstitial (no such class in the SDK). No network:
// a non-empty ad unit id loads, an empty one fails; a ready ad is shown at once and then used up, and loads
// again when built with autoReload.
package com.tradplus.ads.open;

import android.app.Activity;
import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public abstract class FullScreenAdStandIn {
    private final String adUnitId;
    private final boolean autoReload;
    private boolean ready;
    private LoadAdEveryLayerListener allAdLoadListener;

    protected FullScreenAdStandIn(String adUnitId, boolean autoReload) {
        this.adUnitId = adUnitId;
        this.autoReload = autoReload;
    }

    /** Reports a loaded ad to the ad listener. */
    protected abstract void loaded(TPAdInfo adInfo);

    /** Reports a failed load to the ad listener. */
    protected abstract void failed(TPAdError adError);

    /** Reports a shown ad to the ad listener, from its impression to its closing. */
    protected abstract void shown(TPAdInfo adInfo);

    protected TPAdInfo adInfo() {
        return new TPAdInfo(adUnitId);
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener allAdLoadListener) {
        this.allAdLoadListener = allAdLoadListener;
    }

    public void loadAd() {
        TPAdInfo adInfo = adInfo();
        if (adUnitId.isEmpty()) {
            TPAdError adError = new TPAdError(1, "empty ad unit id");
            allAdLoadListener.oneLayerLoadFailed(adError, adInfo);
            failed(adError);
            allAdLoadListener.onAdAllLoaded(false);
            return;
        }
        ready = true;
        allAdLoadListener.oneLayerLoaded(adInfo);
        loaded(adInfo);
        allAdLoadListener.onAdAllLoaded(true);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity, String sceneId) {
        if (!ready) {
            return;
        }
        ready = false;
        shown(adInfo());
        if (autoReload) {
            loadAd();
        }
    }

    public void entryAdScenario(String sceneId) {
        Log.d(getClass().getSimpleName(), "entryAdScenario " + sceneId);
    }
}
