/*
 * Forwards each delivered message to the menu activity's updateHandler, so the callback's result
 * is handled by that Handler.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class MenuMessageRelay implements MessageCallback{

    final MenuActivity activity;

    MenuMessageRelay(MenuActivity activity){
        this.activity = activity;
    }

    @Override
    public void deliver(Message msg) {
        activity.updateHandler.sendMessage(msg);
    }
}
