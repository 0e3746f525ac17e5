/*
 * Click handler for the confirm button of the folder picker.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

class ConfirmFolderClickListener implements View.OnClickListener {
    final FolderDialogShowListener owner;

    ConfirmFolderClickListener(FolderDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open when the choice was not saved, so the user can still pick another
        // folder.
        if (owner.owner.saveFolderChoice()) {
            owner.owner.dialog.dismiss();
        }
    }
}
