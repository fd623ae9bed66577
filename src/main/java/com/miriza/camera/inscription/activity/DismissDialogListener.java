package com.miriza.camera.inscription.activity;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

final class DismissDialogListener implements c.b {

    /**
     * Holds no state, so one shared instance serves every dialog button that only closes its
     * dialog.
     */
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
