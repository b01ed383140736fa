/*
 * Asks the user how their data may be used for ads. A Builder collects the context, the two link
 * URLs, the listener and the option flags, and build copies them into a form. load checks that at
 * least one option is enabled and reports back on the main thread. show builds the dialog with one
 * button per enabled option; a press saves the chosen status through ConsentInformation and then
 * calls the listener. Both load and show call the listener, so withListener must be set before
 * build.
 */
package com.synodex.sdk.a.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * A plain dialog with the privacy and terms links and one button per option enabled. A button
 * closes it with its choice: personalized, non-personalized, or ad-free (no consent to
 * personalized ads, so NON_PERSONALIZED with userPrefersAdFree true).
 */
public class ConsentForm {
    private final Context context;
    private final String privacyUrl;
    private final String termsUrl;
    private final ConsentFormListener listener;
    private final boolean personalized;
    private final boolean nonPersonalized;
    private final boolean adFree;

    /**
     * The values are copied once, so changing the Builder after build does not affect this form.
     */
    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        termsUrl = builder.termsUrl;
        listener = builder.listener;
        personalized = builder.personalized;
        nonPersonalized = builder.nonPersonalized;
        adFree = builder.adFree;
    }

    /** Reports onConsentFormLoaded on the main thread, or an error when no option is enabled. */
    public void load() {
        // Posting to the main looper puts the callback on the main thread after load returns, even
        // when load is called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (personalized || nonPersonalized || adFree) listener.onConsentFormLoaded();
                else listener.onConsentFormError("no consent option enabled");
            }
        });
    }

    public void show() {
        TextView links = new TextView(context);
        // Html.fromHtml turns the two anchors into link spans; the movement method on the next
        // line is what makes tapping them open the URL.
        links.setText(Html.fromHtml("<a href=\"" + privacyUrl + "\">Privacy policy</a><br><a href=\""
                + termsUrl + "\">Terms of service</a>"));
        links.setMovementMethod(LinkMovementMethod.getInstance());
        // 20dp in pixels; for example, at density 2 that gives 40px at the sides and 20px at the
        // top.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        links.setPadding(pad, pad / 2, pad, 0);

        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button means personalized; the negative and neutral buttons
                // both give NON_PERSONALIZED.
                ConsentStatus status = which == DialogInterface.BUTTON_POSITIVE
                        ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
                // The status is saved before the listener runs, so a read inside the callback sees
                // the new choice.
                ConsentInformation.getInstance(context).setConsentStatus(status);
                // userPrefersAdFree is true only for the neutral, ad-free button.
                listener.onConsentFormClosed(status, which == DialogInterface.BUTTON_NEUTRAL);
            }
        };
        // The dialog cannot be cancelled, so the only way to close it is a button, and each button
        // reports through onConsentFormClosed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Your data and ads")
                .setMessage("We care about your privacy. Choose how we may use your data to show ads.")
                .setView(links)
                .setCancelable(false);
        if (personalized) builder.setPositiveButton("Personalized ads", click);
        if (nonPersonalized) builder.setNegativeButton("Non-personalized ads", click);
        if (adFree) builder.setNeutralButton("Ad-free version", click);
        // Once the dialog is up, onConsentFormOpened runs at once on the same thread.
        builder.show();
        listener.onConsentFormOpened();
    }

    /**
     * Every option starts false, and the listener starts null until withListener is called.
     */
    public static class Builder {
        private final Context context;
        private final String privacyUrl;
        private final String termsUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, String privacyUrl, String termsUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
            this.termsUrl = termsUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
