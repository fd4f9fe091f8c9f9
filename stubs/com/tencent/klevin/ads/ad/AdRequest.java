// Stand-in for the YKY ad network SDK (Klevin): what every ad request carries.
package com.tencent.klevin.ads.ad;

public class AdRequest {

    long posId;

    /** Why a load of this request fails: a position id below 1; null when it loads. */
    String loadError() {
        return posId > 0 ? null : "invalid posId " + posId;
    }
}
