package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.SoundPlayer;

class RingCloseClickListener implements View.OnClickListener
{
    final RingClose close;

    RingCloseClickListener(RingClose close)
    {
        this.close = close;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The shared SoundPlayer is stopped before finishing, so the ring does not outlive
            // this screen.
            case R.id.ringclose_bn_close:

                SoundPlayer.getInstance(close).stop();

                close.finish();

                break;
        }
    }
}
