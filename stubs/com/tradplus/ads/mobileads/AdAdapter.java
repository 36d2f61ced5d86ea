// Stand-in for the ad SDK's adapter that AdFactory builds: the stand-in does no ad work.
package com.tradplus.ads.mobileads;

import com.tradplus.ads.common.FSAdReport;

import java.util.Map;

public class AdAdapter {
    public AdAdapter(TradPlusView view, String adapterClassName, Map<String, String> adUnitParam, long timeoutDelay, FSAdReport report) {
    }
}
