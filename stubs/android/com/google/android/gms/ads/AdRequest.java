// Stand-in for Google Mobile Ads (play-services-ads), which no package registry serves:
// an empty ad request; no request ever leaves the device.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The code every load reports: the (absent) ad service had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
