// Stand-in for the Google consent SDK (consent-library), which no package registry serves:
// hears the stored consent status after an update request.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
