// Stand-in for the Google consent SDK (consent-library), which no package registry serves:
// the user's ad-consent choice.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
