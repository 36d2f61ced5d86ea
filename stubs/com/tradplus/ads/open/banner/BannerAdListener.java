// Stand-in for the ad SDK's banner listener.
package com.tradplus.ads.open.banner;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface BannerAdListener {
    void onAdLoaded(TPAdInfo adInfo);

    void onAdClicked(TPAdInfo adInfo);

    void onAdImpression(TPAdInfo adInfo);

    void onAdShowFailed(TPAdError adError, TPAdInfo adInfo);

    void onAdLoadFailed(TPAdError adError);

    void onAdClosed(TPAdInfo adInfo);

    void onBannerRefreshed();
}
