// Stand-in for Google Play services
// (com.google.android.gms.common.GooglePlayServicesNotAvailableException): a checked exception.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
