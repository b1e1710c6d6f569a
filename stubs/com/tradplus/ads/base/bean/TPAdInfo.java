// Stand-in for the ad SDK's description of a filled ad: the fields that the service reads.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adUnitId;
    public String adSourceName = "StandInNetwork";
    public String adSourceId = "1";
    public String ecpm = "0.0";
    public long loadTime;
    public String currencyName = "coin";
    public int amount = 1;
    public String isoCode = "USD";

    public TPAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "TPAdInfo{adUnitId=" + adUnitId + ", adSourceName=" + adSourceName + "}";
    }
}
