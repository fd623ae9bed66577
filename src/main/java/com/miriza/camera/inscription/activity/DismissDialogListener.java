/*
 * Shared dialog action that only dismisses the dialog it is attached to; it keeps no state, so the
 * single static instance can be reused across dialogs.
 */
package com.miriza.camera.inscription.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissDialogListener implements QMUIDialogAction.ActionListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
