/*
 * Creates the named folder inside the picker's current folder, then reloads the listing so the new
 * folder appears. A name that already exists or a failed creation is reported with a toast.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zalralix.calm.ewatch.packet.R;

import java.io.File;

class NewFolderConfirmListener implements DialogInterface.OnClickListener {
    final FolderPickerDialog owner;
    private final EditText nameInput;

    NewFolderConfirmListener(FolderPickerDialog owner, EditText editText) {
        this.owner = owner;
        nameInput = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty name creates nothing, and the prompt just closes.
        if (nameInput.getText().length() == 0) {
            return;
        }
        try {
            // The name is joined to the current path with the platform separator. FolderNameFilter
            // does not block /, so a name such as a/b makes nested folders through mkdirs.
            String folderPath = owner.currentFolder.getAbsolutePath() + File.separator + nameInput.getText().toString();
            File newFolder = new File(folderPath);
            if (newFolder.exists()) {
                Toast.makeText(owner.getActivity(), R.string.folder_exists, Toast.LENGTH_SHORT).show();
            } else if (newFolder.mkdirs()) {
                owner.loadFolder(owner.currentFolder);
            } else {
                Toast.makeText(owner.getActivity(), R.string.failed_create_folder, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(owner.getActivity(), R.string.failed_create_folder, Toast.LENGTH_SHORT).show();
        }
    }
}
