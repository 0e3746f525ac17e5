/*
 * Forwards each message from the network callback to VeriCode's registerHandler, so registration
 * replies are processed on that handler's thread.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class VeriCodeMessageSink
        implements MessageCallback {
    final VeriCode veriCode;

    VeriCodeMessageSink(VeriCode veriCode) {
        this.veriCode = veriCode;
    }

    @Override
    public void deliver(Message msg) {
        veriCode.registerHandler.sendMessage(msg);
    }
}
