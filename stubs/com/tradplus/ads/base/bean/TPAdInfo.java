// Stand-in for the ad SDK's ad info: the ad unit id that was asked for, with this stand-in as ad source.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adUnitId;
    public String adSourceName = "StandIn";
    public String adSourceId;
    public String ecpm;
    public long loadTime;
    public String currencyName;
    public int amount;
    public String isoCode;

    public TPAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
