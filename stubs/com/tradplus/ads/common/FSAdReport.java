// Stand-in for the ad SDK's ad report, as AdFactory's callers hand it in.
package com.tradplus.ads.common;

public class FSAdReport {
}
