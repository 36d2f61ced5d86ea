// Stand-in for the ad SDK's interstitial: see FullScreenAdStandIn.
package com.tradplus.ads.open.interstitial;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.FullScreenAdStandIn;

public class TPInterstitial extends FullScreenAdStandIn {
    private InterstitialAdListener adListener;

    public TPInterstitial(Context context, String adUnitId, boolean autoReload) {
        super(adUnitId, autoReload);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void loaded(TPAdInfo adInfo) {
        adListener.onAdLoaded(adInfo);
    }

    @Override
    protected void failed(TPAdError adError) {
        adListener.onAdFailed(adError);
    }

    @Override
    protected void shown(TPAdInfo adInfo) {
        // Closes at once here; the real SDK waits until the user closes the ad.
        adListener.onAdImpression(adInfo);
        adListener.onAdClosed(adInfo);
    }
}
