/*
 * Closes the NotSupportBle screen on any click, whichever view it was registered on.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

class NotSupportBleClickListener implements View.OnClickListener
{
    final NotSupportBle activity;

    NotSupportBleClickListener(NotSupportBle activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
