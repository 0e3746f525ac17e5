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
            // The shared SoundPlayer is stopped and the receiver unregistered before finishing,
            // so neither outlives this screen.
            case R.id.ringclose_bn_close:

                SoundPlayer.getInstance(close).stop();
                close.unregister();

                close.finish();

                break;
        }
    }
}
