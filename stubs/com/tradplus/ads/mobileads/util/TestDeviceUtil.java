// Stand-in for the ad SDK's test-device switch: the call writes one log line, the method's name and its
// argument.
package com.tradplus.ads.mobileads.util;

import android.util.Log;

public class TestDeviceUtil {
    private static final TestDeviceUtil instance = new TestDeviceUtil();

    public static TestDeviceUtil getInstance() {
        return instance;
    }

    public void setNeedTestDevice(boolean needTestDevice) {
        Log.d("TestDeviceUtil", "setNeedTestDevice " + needTestDevice);
    }
}
