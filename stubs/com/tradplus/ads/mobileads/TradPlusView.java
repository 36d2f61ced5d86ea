// Stand-in for the ad SDK's ad view, as AdFactory's callers hand it in.
package com.tradplus.ads.mobileads;

public class TradPlusView {
}
