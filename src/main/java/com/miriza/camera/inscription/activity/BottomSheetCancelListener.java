/*
 * Click listener that cancels the bottom sheet dialog it was built with. It does so only while
 * that dialog is showing, so later taps do nothing.
 */
package com.miriza.camera.inscription.activity;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class BottomSheetCancelListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    BottomSheetCancelListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
