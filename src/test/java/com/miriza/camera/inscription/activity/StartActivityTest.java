/*
 * Covers the first-start privacy flow of StartActivity: the non-cancelable dialog, its two links,
 * accepting (remembered, then LauncherActivity and on to MainActivity) and declining (page closed,
 * asked again). Robolectric gives each test fresh preferences, so the stored flag starts unset.
 */
package com.miriza.camera.inscription.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.miriza.camera.inscription.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private AlertDialog dialog() {
        // The latest dialog shown in this test; the cast fails if it is not the AppCompat
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirms back cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    /** First start: the dialog links both terms; 同意 goes via LauncherActivity to MainActivity; later starts skip it. */
    @Test
    public void acceptIsRememberedAndLeadsToMain() {
        StartActivity activity = start();
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.tv_dialog_privacy_policy).performClick();
        // Link taps start PrivacyActivity without closing the dialog, so the same dialog serves
        // the next tap.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        dialog.findViewById(R.id.tv_dialog_user_agreement).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the work the click posted before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        StartActivity later = start();
        // The latest dialog is still the first one, so the second start showed none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // With the flag stored, StartActivity goes straight to LauncherActivity.
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    /** 不同意 closes the entry page, opens nothing and asks again next start. */
    @Test
    public void declineClosesAndAsksAgain() {
        StartActivity activity = start();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Null: declining starts no other page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        StartActivity again = start();
        // Not finishing means the page is waiting on the dialog again.
        assertFalse(again.isFinishing());
        dialog();
    }
}
