// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): no ad ever loads or shows.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
