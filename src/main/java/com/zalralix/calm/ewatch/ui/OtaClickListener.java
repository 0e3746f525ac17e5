/*
 * On either back view, cancels a running update first when isUpdating is set, then opens the menu
 * screen and closes this one, so leaving during an update always cancels it.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

class OtaClickListener implements View.OnClickListener
{
    final OTA ota;
    OtaClickListener(OTA ota)
    {
        this.ota = ota;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.ota_rl_back:
            case R.id.ota_bn_back:
                if(ota.isUpdating)
                {
                    ota.cancelOta();
                }

                MyApp.openActivity(ota, MenuActivity.class);
                ota.finish();
                break;
        }
    }
}
