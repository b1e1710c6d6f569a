// Stand-in for the ad SDK's test-device switch: it logs what it gets.
package com.tradplus.ads.mobileads.util;

import android.util.Log;

public class TestDeviceUtil {
    private static final TestDeviceUtil INSTANCE = new TestDeviceUtil();

    public static TestDeviceUtil getInstance() {
        return INSTANCE;
    }

    public void setNeedTestDevice(boolean needTestDevice) {
        Log.d("TestDeviceUtil", "setNeedTestDevice " + needTestDevice);
    }
}
