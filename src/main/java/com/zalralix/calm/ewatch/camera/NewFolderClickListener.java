/*
 * Neutral button handler of the folder picker that opens the dialog's new-folder name prompt.
 */
package com.zalralix.calm.ewatch.camera;

import android.view.View;

class NewFolderClickListener implements View.OnClickListener {
    final FolderDialogShowListener owner;

    NewFolderClickListener(FolderDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.showNewFolderDialog();
    }
}
