/*
 * On OK, checks the trimmed nickname and saves it for the logged-in uid if it fits; on cancel,
 * closes the screen without saving.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.res.Resources;
import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

import java.io.UnsupportedEncodingException;

class NickNameClickListener implements View.OnClickListener
{
    final NickNameSet set;

    NickNameClickListener(NickNameSet set)
    {
        this.set = set;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.nicknameset_bn_ok:
                // nickname must take 4 to 13 bytes in GB18030
                try {
                    // Both bounds are inclusive. In GB18030 an ASCII letter takes one byte and a
                    // common Chinese character two, so "abcd" passes at 4 bytes, "abc" fails at 3,
                    // and seven Chinese characters fail at 14. While a tip is shown, the screen
                    // stays open.
                    if (set.nickNameEdit.getText().toString().trim().getBytes("GB18030").length < 4) {
                        set.tipText.setText(set.getResources().getString(R.string.nickNameSetTip1));
                    } else if (set.nickNameEdit.getText().toString().trim().getBytes("GB18030").length > 13) {
                        set.tipText.setText(set.getResources().getString(R.string.nickNameSetTip2));
                    } else {
                        // The saved value is the trimmed text, the same string whose length was
                        // checked.
                        AppUtil.sessionData.updateNickName(MyApp.prefs.getString("USERLOGINUID", ""), set.nickNameEdit.getText().toString().trim());
                        set.finish();
                    }
                } catch (UnsupportedEncodingException e) {
                } catch (Resources.NotFoundException e) {
                }
                break;

            case R.id.nicknameset_bn_cancel:
                set.finish();
                break;
        }
    }
}
