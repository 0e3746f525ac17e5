/*
 * Passes each message delivered by the network callback to VeriCode's verifyHandler, which
 * processes it on its own looper thread.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class VeriCodeAltMessageSink
        implements MessageCallback {
    final VeriCode veriCode;

    VeriCodeAltMessageSink(VeriCode veriCode) {
        this.veriCode = veriCode;
    }

    @Override
    public void deliver(Message msg) {
        veriCode.verifyHandler.sendMessage(msg);
    }
}
