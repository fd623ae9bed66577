/*
 * The accepted flag lives in the "privacy" preferences file. showPrivacy reads it and only the
 * agree button writes it, so declining leaves it unset and the dialog shows again on the next
 * call. The two text links open PrivacyActivity with type 0 or 1 and leave the dialog open. A
 * false return means neither listener method will be called.
 */
package com.miriza.camera.inscription.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.activity.PrivacyActivity;

/**
 * The first-start dialog asking the user to accept the privacy policy and the user agreement.
 */
public final class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    private PrivacyDialog() {
    }

    /**
     * Shows the dialog unless the user accepted before. Returns whether it shows.
     */
    public static boolean showPrivacy(final Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once accepted, nothing is shown and the listener is never called, so the caller must
        // carry on by itself.
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        // The parent is null because the AlertDialog attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        view.findViewById(R.id.tv_dialog_privacy_policy).setOnClickListener(v -> PrivacyActivity.start(activity, 0));
        view.findViewById(R.id.tv_dialog_user_agreement).setOnClickListener(v -> PrivacyActivity.start(activity, 1));
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons close
        // it.
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策和用户协议")
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegtiveClick())
                .setPositiveButton("同意", (dialog, which) -> {
                    // The flag is saved before the listener runs, so a listener that calls
                    // showPrivacy again already sees the policy as accepted.
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    listener.onPositiveClick();
                })
                .show();
        return true;
    }

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }
}
