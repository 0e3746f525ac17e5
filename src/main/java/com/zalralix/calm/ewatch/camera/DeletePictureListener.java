/*
 * Confirm action for deleting the shown picture. It removes the file from storage and removes the
 * row with that path from the external image media store. It then opens GridActivity, recycles the
 * bitmap and finishes the viewer.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

class DeletePictureListener implements DialogInterface.OnClickListener {
    final ShowPictureActivity owner;

    DeletePictureListener(ShowPictureActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(owner.path);
        boolean delete = file.delete();
        System.out.println("delete1 :" + delete);
        // A second delete is tried only if the file still exists after the first; both results are
        // printed and nothing else depends on them.
        if (file.exists()) {
            delete = file.delete();
            System.out.println("delete2 :" + delete);
        }

        String[] deleteConditions = new String[] { owner.path };
        owner.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                deleteConditions);
        Intent intent = new Intent(owner.context, GridActivity.class);
        owner.startActivity(intent);
        owner.bitmap.recycle();
        owner.finish();
    }
}
