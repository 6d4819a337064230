// Stand-in for the AdMarvel SDK (com.admarvel.android.ads.AdSize), which cannot be had here.
package com.admarvel.android.ads;

public enum AdSize {
    HEIGHT_50
}
