/*
 * Input filter for new folder names that rejects any typed or pasted chunk containing one of the
 * characters in forbiddenChars.
 */
package com.zalralix.calm.ewatch.camera;

import android.text.InputFilter;
import android.text.Spanned;

class FolderNameFilter implements InputFilter {
    final FolderPickerDialog owner;
    String forbiddenChars;

    FolderNameFilter(FolderPickerDialog owner) {
        this.owner = owner;
        forbiddenChars = "|\\?*<\":>";
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (forbiddenChars.indexOf(source.charAt(i)) != -1) {
                // An empty result drops the whole inserted chunk, while null keeps the input as
                // typed.
                return "";
            }
        }
        return null;
    }
}
