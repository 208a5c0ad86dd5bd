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
import com.google.ads.consent.DebugGeography;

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

    private void dismissForm() {
        if (consentForm != null) {
            consentForm.show();
        }
    }

    public void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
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

            }
        });
    }

    public void showConsentForm() {
        URL privacyUrl = null;
        try {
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
                        dismissForm();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("errorDescription", errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    public Boolean isInEea() {
        DebugGeography geography = ConsentInformation.getInstance(context).getDebugGeography();
        return geography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }
}
