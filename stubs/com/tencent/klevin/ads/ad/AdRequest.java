// Stand-in for the YKY ad network SDK (Klevin): what every ad request carries.
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.KlevinManager;

public class AdRequest {

    long posId;

    /** Whether a load of this request fails: the stand-in's test switch, or a position id below 1. */
    String loadError() {
        if (KlevinManager.loadError != null) {
            return KlevinManager.loadError;
        }
        return posId > 0 ? null : "invalid posId " + posId;
    }
}
