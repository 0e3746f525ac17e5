/*
 * Dialog button handler that dismisses the clicked dialog and leaves the shown picture and its
 * activity untouched.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ShowPictureActivity owner;

    DismissDialogListener(ShowPictureActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
