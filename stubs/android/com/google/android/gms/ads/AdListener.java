// Stand-in for Google Mobile Ads (play-services-ads), which no package registry serves:
// the listener an ad loader reports to; here it only ever hears that loading failed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
