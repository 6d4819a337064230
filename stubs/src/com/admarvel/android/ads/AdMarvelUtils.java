// Stand-in for the AdMarvel SDK (com.admarvel.android.ads.AdMarvelUtils), which cannot be had here.
package com.admarvel.android.ads;

public class AdMarvelUtils {

    public enum ErrorReason {
        NO_AD_FOUND
    }
}
