// Stand-in for the Google Mobile Ads SDK (not rebuilt here): no network, every ad loads as a blank ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
