/*
 * Repeats the OK button's 4-to-13-byte GB18030 check after every edit, showing the too-short or
 * too-long tip as the user types; the other two callbacks do nothing.
 */
package com.zalralix.calm.ewatch.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalralix.calm.ewatch.packet.R;

import java.io.UnsupportedEncodingException;

class NickNameTextWatcher implements TextWatcher
{
    final NickNameSet set;

    NickNameTextWatcher(NickNameSet set)
    {
        this.set = set;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        try {
            if (set.nickNameEdit.getText().toString().trim().getBytes("GB18030").length < 4) {
                set.tipText.setText(set.getResources().getString(R.string.nickNameSetTip1));
            } else if (set.nickNameEdit.getText().toString().trim().getBytes("GB18030").length > 13) {
                set.tipText.setText(set.getResources().getString(R.string.nickNameSetTip2));
            } else {
                // Clearing the tip removes one left by an earlier edit, for example the too-short
                // tip that shows while the field is empty at 0 bytes.
                set.tipText.setText("");
            }
        } catch (UnsupportedEncodingException e) {

        }
    }
}
