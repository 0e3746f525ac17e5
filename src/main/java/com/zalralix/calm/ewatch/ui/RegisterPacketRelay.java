/*
 * Forwards each delivered message to Register's checkHandler rather than registerHandler, so these
 * replies go to that Handler.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class RegisterPacketRelay implements MessageCallback {

    final Register register;
            RegisterPacketRelay(Register register){
        this.register = register;
    }

    @Override
    public void deliver(Message msg) {
        register.checkHandler.sendMessage(msg);
    }
}
