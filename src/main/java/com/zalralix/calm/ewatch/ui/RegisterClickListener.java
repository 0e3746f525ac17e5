/*
 * Handles the register screen's buttons. OK passes the phone, password and nickname texts,
 * untrimmed, to checkInput; cancel closes the screen; and the check image toggles protocolChecked.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class RegisterClickListener implements View.OnClickListener
{
    final Register register;

    RegisterClickListener(Register register){
        this.register = register;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.register_bn_ok:
                register.checkInput(register.phoneEdit.getText().toString(),
                        register.pwEdit.getText().toString(),
                        register.nickNameEdit.getText().toString());

                break;

            case R.id.register_bn_cancel:
                register.finish();
                break;

            // Each tap flips protocolChecked and swaps the image to match, so the flag and the
            // picture stay in step, starting from whatever state Register set first.
            case R.id.register_iv_check:
                if(register.protocolChecked)
                {
                    register.protocolChecked = false;
                    register.checkImage.setBackgroundResource(R.drawable.register_check_nocheck);
                }
                else
                {
                    register.protocolChecked = true;
                    register.checkImage.setBackgroundResource(R.drawable.register_check_checked);
                }
                break;
        }
    }
}
