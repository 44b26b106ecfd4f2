// Stand-in for Google Mobile Ads (not rebuilt here): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {
    public final String message;

    public LoadAdError(String message) {
        this.message = message;
    }
}
