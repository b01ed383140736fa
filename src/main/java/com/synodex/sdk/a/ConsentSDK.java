/*
 * Tracks the user's ad-consent status and shows a consent form when needed. init first restores a
 * status saved in shared preferences. When no status is saved, init asks the consent service for
 * it instead, passes NON_PERSONALIZED to FYAdSDK, and schedules showConsent(true) ten seconds
 * later under three conditions: the status is UNKNOWN, the location is in the EEA or unknown, and
 * autoShow is set. showConsent loads the form on the UI thread and shows it once loaded. Closing
 * the form stores the chosen status, notifies FYAdSDK, and saves it under
 * "config"/"consentStatus", which is where init reads it next time. init must run before
 * showConsent because init sets the activity.
 */
package com.synodex.sdk.a;

import android.app.Activity;

import com.synodex.sdk.a.consent.ConsentForm;
import com.synodex.sdk.a.consent.ConsentFormListener;
import com.synodex.sdk.a.consent.ConsentInfoUpdateListener;
import com.synodex.sdk.a.consent.ConsentInformation;
import com.synodex.sdk.a.consent.ConsentStatus;
import com.synodex.sdk.a.consent.DebugGeography;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;
import com.synodex.sdk.a.utils.Utils;

import java.util.concurrent.TimeUnit;

public class ConsentSDK {



    static ConsentSDK consentSDK;

    /**
     * Lazily created shared instance; the method is synchronized so only one instance is ever
     * created.
     */
    public static synchronized ConsentSDK getInstance() {
        if (consentSDK == null) {
            consentSDK = new ConsentSDK();
        }
        return consentSDK;
    }

    Activity activity;
    /**
     * Null before init. After init it holds the saved value, or UNKNOWN while a remote update is
     * pending, then whatever status the service returns.
     */
    private ConsentStatus consentStatus = null;

    /**
     * Read inside init's update callback, so it only affects the scheduled show if it is set
     * before that callback fires.
     */
    boolean autoShow = false;

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void init(Activity activity, String config) {
        this.activity = activity;
        // The stored text goes through ConsentStatus.valueOf, so it must be an exact enum constant
        // name, as written by status.name(). Any other non-empty value throws
        // IllegalArgumentException.
        String data= SharedPreferencesUtils.getString(activity,"config","consentStatus");
        if(Utils.isNullOrEmpty(data)==false){
            consentStatus=ConsentStatus.valueOf(data);
        }

        Logger.d(this,"set test Eea");
        // The EEA debug geography is applied on every init. Adding a test device additionally
        // requires test mode and a non-empty test device id.
        ConsentInformation.getInstance(this.activity)
                .setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        if(FYAdSDK.getInstance().isTest()&&Utils.isNullOrEmpty(FYAdSDK.getInstance().getTestDeviceId())==false){
            ConsentInformation.getInstance(this.activity).addTestDevice(FYAdSDK.getInstance().getTestDeviceId());
        }

        if (consentStatus == null) {
            // Setting UNKNOWN before the request gives getConsentStatus a value while the update
            // is still in flight.
            consentStatus = ConsentStatus.UNKNOWN;
            // For example, "ca-app-pub-123~456" yields "pub-123"; an id not set yet yields "".
            ConsentInformation consentInformation = ConsentInformation.getInstance(this.activity);
            // the publisher id follows a 7-character prefix in the first "~" part
            String first = config.split("~")[0];
            String publisherId = first.length() > 7 ? first.substring(7) : "";
            Logger.d(this, "InEeaOrUnknown then request consent info " + publisherId);
            consentInformation.requestConsentInfoUpdate(
                    new String[]{publisherId}, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus status) {

                            // The remote status is kept only in memory; only a status chosen in
                            // the form is saved. A later init therefore queries the service again
                            // unless the user has closed the form at some point.
                            consentStatus = status;
                            if(status==ConsentStatus.NON_PERSONALIZED) {
                                FYAdSDK.getInstance().notifyConsentStatus(status);
                            }
                            if (status == ConsentStatus.UNKNOWN && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown() && autoShow) {
                                // Runs on FYAdSDK's shared scheduled service; showConsent moves
                                // its own work onto the UI thread.
                                FYAdSDK.getInstance().service.schedule(new Runnable() {
                                    public void run() {
                                        Logger.d(this, "show consent");
                                        ConsentSDK.getInstance().showConsent(true);
                                    }
                                }, 10, TimeUnit.SECONDS);
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // Failures are only logged, and the status stays UNKNOWN.
                            Logger.d(this, "onConsentInfoUpdated " + errorDescription);
                        }
                    });
        } else {
            Logger.d(this, "local consentStatus " + consentStatus);
        }
    }

    private String privacy = "https://docs.example/privacy-policy";
    private String termsOfService = "https://docs.example/terms-of-service";

    public void setPrivacyAndTermsOfService(String privacy, String termsOfService) {
        this.privacy = privacy;
        this.termsOfService = termsOfService;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    ConsentForm form = null;


    /**
     * With force false, the form is skipped when the location is outside the EEA or unknown
     * region, or when a status other than UNKNOWN is already known. With force true, both checks
     * are bypassed.
     */
    public void showConsent(final  boolean force) {
        try {
            if (!force) {
                if (!ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    Logger.d(this, "not in Eea consent not need to show ");
                    return;
                }
                if(consentStatus != ConsentStatus.UNKNOWN) {
                    Logger.d(this, "in Eea has consent not need to show "+force);
                    return;
                }
            }

            activity.runOnUiThread(new Runnable(){
                public void run() {
                    try {
                            // Each call replaces form with a new one that uses the privacy and
                            // terms values from setPrivacyAndTermsOfService. The form offers
                            // personalized, non-personalized and ad-free choices.
                            form = new ConsentForm.Builder(activity, privacy,termsOfService)
                                    .withListener(new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormLoaded() {
                                            // The form is shown only from its load callback,
                                            // through the field assigned by the builder chain
                                            // below.
                                            form.show();
                                        }

                                        @Override
                                        public void onConsentFormOpened() {

                                        }

                                        @Override
                                        public void onConsentFormClosed(
                                                ConsentStatus status, Boolean userPrefersAdFree) {
                                            Logger.d(this, status.name());
                                            consentStatus = status;
                                            FYAdSDK.getInstance().notifyConsentStatus(status);
                                            // Saved by enum name so that valueOf in init can
                                            // restore the same status.
                                            SharedPreferencesUtils.setString(activity,"config","consentStatus",status.name());
                                        }

                                        @Override
                                        public void onConsentFormError(String errorDescription) {
                                            Logger.d(this, "onConsentFormError " + errorDescription);
                                        }
                                    })
                                    .withPersonalizedAdsOption()
                                    .withNonPersonalizedAdsOption()
                                    .withAdFreeOption()
                                    .build();
                            form.load();
                        }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
