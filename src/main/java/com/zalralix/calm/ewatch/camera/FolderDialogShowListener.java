/*
 * Attaches the folder picker's confirm and new-folder handlers once the dialog is shown, because
 * AlertDialog buttons do not exist before that.
 */
package com.zalralix.calm.ewatch.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class FolderDialogShowListener implements DialogInterface.OnShowListener {
    final FolderPickerDialog owner;

    FolderDialogShowListener(FolderPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A listener set directly on the Button replaces the default behaviour that closes the
        // dialog on any press.
        Button b = owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new ConfirmFolderClickListener(this));
        b = owner.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        b.setOnClickListener(new NewFolderClickListener(this));
    }

}
