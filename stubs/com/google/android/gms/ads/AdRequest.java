// Stand-in for the Google Mobile Ads request (ad service, not rebuilt here): carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
