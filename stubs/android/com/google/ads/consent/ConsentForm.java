// Stand-in for the Google consent SDK (consent-library), which no package registry serves:
// a consent form shown as a plain AlertDialog; the choice is stored and reported to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() { };
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    /** Nothing to fetch: reports onConsentFormLoaded on the main looper. */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onConsentFormLoaded();
            }
        });
    }

    /** Offers the builder's choices; the one taken is stored and passed to onConsentFormClosed. */
    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> choices = new ArrayList<>();
        if (personalizedOption) {
            labels.add("Personalized ads");
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (nonPersonalizedOption) {
            labels.add("Non-personalized ads");
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
        new AlertDialog.Builder(context)
                .setTitle("How should this app show ads?")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus choice = choices.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(choice);
                        // userPrefersAdFree is always false here, because this stub never offers
                        // an ad-free choice. The real form can offer one when withAdFreeOption is
                        // set.
                        listener.onConsentFormClosed(choice, false);
                    }
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        /**
         * The privacy policy URL is ignored in this stub. The real consent form shows it to the
         * user as a link.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
