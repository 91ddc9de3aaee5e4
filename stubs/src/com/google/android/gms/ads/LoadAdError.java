// Stand-in for Google Mobile Ads: an error loading an ad, not the vendor's library.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
