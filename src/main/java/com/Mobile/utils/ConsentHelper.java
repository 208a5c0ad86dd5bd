/*
 * Runs the ad consent flow and reports its end through a CompleteCallback. requestConsent fetches
 * the current status. Only an UNKNOWN status with a request location in the EEA or unknown leads
 * to showConsentForm, and any other status or a failed update calls the callback at once. The form
 * is built and loaded, then shown only after it reports being loaded, using the consentForm field
 * that showConsentForm and dismissForm share. Closing the form or a form error then calls the
 * callback.
 */
package com.Mobile.utils;

import android.content.Context;
import android.util.Log;

import com.Mobile.callback.CompleteCallback;
import com.Mobile.wallpaperwwe.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

    private Context context;
    private CompleteCallback listener;
    private ConsentForm consentForm;

    public ConsentHelper(Context context, CompleteCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows the form built by showConsentForm, and does nothing if no form has been built yet.
     */
    private void dismissForm() {
        if (consentForm != null) {
            consentForm.show();
        }
    }

    public void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Sends AppConfig.userId as the only publisher ID, so whatever it holds at call time is
        // what is used.
        String[] publisherIds = {AppConfig.userId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("consentStatus", consentStatus.toString());
                switch (consentStatus) {
                    case UNKNOWN:
                        boolean isRequestLocationInEeaOrUnknown = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                        if (isRequestLocationInEeaOrUnknown) {
                            showConsentForm();
                            break;
                        }
                        // falls through when no form is needed
                    case PERSONALIZED:
                    case NON_PERSONALIZED:
                        listener.onComplete();
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // Without consent information the app goes on, as it does when no form is needed.
                listener.onComplete();
            }
        });
    }

    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed resource URL leaves privacyUrl null, and that null is passed on to the
            // builder.
            privacyUrl = new URL(context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("consentStatus_form", consentStatus.toString());
                        listener.onComplete();
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown here because it is only ready once this load event
                        // fires.
                        dismissForm();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("errorDescription", errorDescription);
                        listener.onComplete();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Starts loading, and the listener above shows the form once loading succeeds.
        consentForm.load();
    }

    /**
     * Reads the same location flag that requestConsent checks: true for the EEA or an unknown
     * location.
     */
    public Boolean isInEea() {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }
}
