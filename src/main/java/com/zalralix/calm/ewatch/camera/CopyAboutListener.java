/*
 * Copies the text in a shared StringBuilder to the system clipboard as plain text when a dialog
 * button is pressed. It reaches the clipboard through the activity of the fragment held by the
 * AboutClickListener.
 */
package com.zalralix.calm.ewatch.camera;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

 class CopyAboutListener implements DialogInterface.OnClickListener {
    final AboutClickListener aboutListener;
    private final StringBuilder builder;

    CopyAboutListener(AboutClickListener aboutListener, StringBuilder builder) {
        this.aboutListener = aboutListener;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog,int id) {
        // The clipboard comes from the fragment's activity, so the fragment must still be attached
        // when the button is clicked.
        ClipboardManager clipboard = (ClipboardManager) aboutListener.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The builder's contents are read now, at click time, not when this listener was built.
        ClipData clip = ClipData.newPlainText(
                "OpenCamera About",
                builder);
        clipboard.setPrimaryClip(clip);
    }
}
