// Stand-in for the ad SDK's rewarded video: see FullScreenAdStandIn. Each ad rewards one coin.
package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.FullScreenAdStandIn;

public class TPReward extends FullScreenAdStandIn {
    private RewardAdListener adListener;

    public TPReward(Context context, String adUnitId, boolean autoReload) {
        super(adUnitId, autoReload);
    }

    public void setAdListener(RewardAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected TPAdInfo adInfo() {
        TPAdInfo adInfo = super.adInfo();
        adInfo.currencyName = "coin";
        adInfo.amount = 1;
        return adInfo;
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
        // Fires all three at once here; the real SDK rewards after the video and closes when the
        // user does.
        adListener.onAdImpression(adInfo);
        adListener.onAdReward(adInfo);
        adListener.onAdClosed(adInfo);
    }
}
