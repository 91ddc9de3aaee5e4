// Stand-in for Google Mobile Ads: hears the end of initialization, not the vendor's library.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
