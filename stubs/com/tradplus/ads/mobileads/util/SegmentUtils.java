// Stand-in for the ad SDK's custom segment maps: each call writes one log line, the method's name and its
// arguments.
package com.tradplus.ads.mobileads.util;

import android.util.Log;

import java.util.Map;

public class SegmentUtils {
    private static final String TAG = "SegmentUtils";

    public static void initCustomMap(Map<String, String> customMap) {
        Log.d(TAG, "initCustomMap " + customMap);
    }

    public static void initPlacementCustomMap(String adUnitId, Map<String, String> customMap) {
        Log.d(TAG, "initPlacementCustomMap " + adUnitId + " " + customMap);
    }
}
