// Stand-in for Google Play services
// (com.google.android.gms.common.GooglePlayServicesRepairableException): a checked exception the
// callers catch; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private static final long serialVersionUID = 1L;
}
