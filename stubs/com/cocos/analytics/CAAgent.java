// Stand-in for Cocos analytics: each call writes one log line, the method's name and its arguments.
package com.cocos.analytics;

import android.content.Context;
import android.util.Log;

public class CAAgent {
    private static final String TAG = "CAAgent";

    public static void init(Context context, String appId, String channel, String engine) {
        Log.d(TAG, "init " + context + " " + appId + " " + channel + " " + engine);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
