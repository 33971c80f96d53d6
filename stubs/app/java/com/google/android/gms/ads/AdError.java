// Stand-in for the Google Mobile Ads SDK (not rebuilt here): no network, every ad loads as a blank ad.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
