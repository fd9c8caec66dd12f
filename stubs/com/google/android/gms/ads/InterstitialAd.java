// Stand-in for the Google Mobile Ads interstitial (ad service, not rebuilt here): no ad is ever
// fetched, so none is ever ready and none is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded and ready to show: never. */
    public boolean a() {
        // Always false in this stub, unlike the library, where it turns true once an ad has
        // loaded.
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
