// Stand-in for the Google consent SDK (consent-library), which no package registry serves:
// the test location setting; the stand-in never sets one, so it stays DISABLED.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA,
    DEBUG_GEOGRAPHY_NOT_EEA
}
