/*
 * Forwards each delivered message to Register's registerHandler, which then handles the reply on
 * its own thread.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class RegisterLoginRelay implements MessageCallback{

    final Register register;

            RegisterLoginRelay(Register register){
        this.register = register;
    }

    @Override
    public void deliver(Message msg) {
        register.registerHandler.sendMessage(msg);
    }
}
