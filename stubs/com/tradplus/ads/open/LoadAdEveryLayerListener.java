// Stand-in for the ad SDK's listener of each waterfall layer's load.
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
    void onAdAllLoaded(boolean isLoaded);

    void oneLayerLoadFailed(TPAdError adError, TPAdInfo adInfo);

    void oneLayerLoaded(TPAdInfo adInfo);
}
