/*
 * Opens the RingSet screen with TYPE set to 0 when the anti-rings row is clicked; other ids are
 * ignored, and no result is read back.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.View;

import com.zalralix.calm.ewatch.packet.R;

class NotifyClickListener implements View.OnClickListener
{
    final Notify notify;

    NotifyClickListener(Notify notify)
    {
        this.notify = notify;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.menuactivity_rl_anti_rings:
                Intent ringset = new Intent(notify, RingSet.class);
                ringset.putExtra("TYPE", 0);
                notify.startActivity(ringset);
                break;
        }
    }
}
