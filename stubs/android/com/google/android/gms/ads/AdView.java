// Stand-in for Google Mobile Ads (play-services-ads), which no package registry serves:
// the banner view, an empty FrameLayout to which no ad ever arrives.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks for a banner for the ad unit; the stand-in has none to give, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
