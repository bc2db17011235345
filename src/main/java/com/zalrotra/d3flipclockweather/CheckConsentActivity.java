/*
 * Asks for consent in a dialog over an otherwise plain screen and records the answer. The dialog
 * shows the app icon and name, underlined privacy policy and terms links, and one accept button
 * whose listener is built with this activity and the dialog. saveConsent writes the consent flag,
 * timestamp and policy version to settings, starts SaveConsentTask on a new thread, dismisses the
 * dialog and finishes with RESULT_OK.
 */
package com.zalrotra.d3flipclockweather;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import common.AppSettings;
import net.elrilin.consent.ConsentManager;
import o.AnalyticsManager;
import o.ConsentClickListener;
import o.PremiumSettings;
import o.SaveConsentTask;

public class CheckConsentActivity extends ActivityBase {

    /**
     * Created in onCreate and handed to SaveConsentTask, so saveConsent must run only after
     * onCreate.
     */
    private ConsentManager consentHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_activity);

        consentHelper = new ConsentManager();

        Dialog dlgConsent = new Dialog(this, android.R.style.Theme_Dialog);
        dlgConsent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgConsent.setContentView(R.layout.consent_dialog_v2);
        if (dlgConsent.getWindow() != null) {
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            dlgConsent.getWindow().setBackgroundDrawable(cd);
        }
        dlgConsent.setCanceledOnTouchOutside(true);
        dlgConsent.setCancelable(false);

        ImageView imgIcon = dlgConsent.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.mipmap.ic_launcher);

        TextView txtAppTitle = dlgConsent.findViewById(R.id.textAppTitle);
        txtAppTitle.setText(getString(R.string.app_name));

        TextView txtPrivacyPolicyLink =  dlgConsent.findViewById(R.id.txtPrivacyPolicyLink);
        txtPrivacyPolicyLink.setTextColor(getResources().getColor(R.color.ucd_color_link));
        SpannableString content = new SpannableString(getResources().getString(R.string.ad_privacy_policy));
        // Underlines the whole label, from index 0 to its length, so it looks like a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtPrivacyPolicyLink.setText(content);

        TextView txtTermsOfUseLink =  dlgConsent.findViewById(R.id.txtTermsOfUseLink);
        txtTermsOfUseLink.setTextColor(getResources().getColor(R.color.ucd_color_link));
        SpannableString content2 = new SpannableString(getResources().getString(R.string.terms_of_use));
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        txtTermsOfUseLink.setText(content2);

        Button btnYes = dlgConsent.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new ConsentClickListener(this, CheckConsentActivity.this, dlgConsent));

        txtPrivacyPolicyLink.setOnClickListener(new PrivacyPolicyClickListener(this));
        txtTermsOfUseLink.setOnClickListener(new TermsOfUseClickListener(this));

        dlgConsent.show();
    }

    /**
     * Writes settings through the second argument and finishes that activity. The result and the
     * consent helper are taken from the first argument.
     */
    public static void saveConsent(CheckConsentActivity consentActivity, Activity activity,
                                   Dialog dlgConsent) {
        AppSettings.getInstance().setBoolean(activity, "consent_checked", true);

        // Tracks the consent event only for users flagged as in the EEA.
        if (AppSettings.getInstance().getBoolean(activity, "uc_user_in_eea", false)) {
            AnalyticsManager.getInstance(activity).trackEvent(activity, 1, "ca_permissions", "consent_yes");
        }

        // save the consent
        AppSettings.getInstance().setBoolean(activity, "uc_consented", true);

        // save the timestamp
        long timeStamp = Calendar.getInstance().getTimeInMillis();
        // Stored as epoch milliseconds from the device clock.
        AppSettings.getInstance().setLong(timeStamp, activity, "uc_timestamp");

        // save the version number
        try {
            // A failure reading the policy version is logged and does not stop the remaining
            // steps.
            AppSettings.getInstance().setString(activity, "uc_pp_version_no", PremiumSettings.getInstance().getPrivacyPolicyVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SaveConsentTask saveConsentTask = new SaveConsentTask(consentActivity.consentHelper, activity);
        // The task runs on its own thread, so the dialog is dismissed and the activity finished
        // without waiting for it.
        new Thread(saveConsentTask).start();

        AppSettings.getInstance().setBoolean(activity, "consent_checked", true);
        if (dlgConsent != null && dlgConsent.isShowing()) {
            dlgConsent.dismiss();
        }
        // Returns the starting intent as the result data, along with RESULT_OK.
        consentActivity.setResult(RESULT_OK, consentActivity.getIntent());
        activity.finish();
    }
}
