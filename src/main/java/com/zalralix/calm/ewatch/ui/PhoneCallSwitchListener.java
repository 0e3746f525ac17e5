/*
 * Stores the switch's new state under the PHONECALL preference key on every change; the held
 * Notify reference is never read here.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.view.WiperSwitch;

class PhoneCallSwitchListener implements WiperSwitch.OnChangedListener
{
    final Notify notify;

    PhoneCallSwitchListener(Notify notify)
    {
        this.notify = notify;
    }

    @Override
    public void onChanged(WiperSwitch wiperSwitch, boolean b)
    {
        MyApp.prefs.putBoolean("PHONECALL", b);
    }
}
