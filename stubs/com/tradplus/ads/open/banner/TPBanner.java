// Stand-in for the ad SDK's banner view. No network: a non-empty ad unit id loads and is seen at once, an
// empty one fails.
package com.tradplus.ads.open.banner;

import android.content.Context;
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
        if (adUnitId.isEmpty()) {
            adListener.onAdLoadFailed(new TPAdError(1, "empty ad unit id"));
            return;
        }
        TPAdInfo adInfo = new TPAdInfo(adUnitId);
        adListener.onAdLoaded(adInfo);
        adListener.onAdImpression(adInfo);
    }
}
