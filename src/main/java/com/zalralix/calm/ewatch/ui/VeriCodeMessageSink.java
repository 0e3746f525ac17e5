package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class VeriCodeMessageSink
        implements MessageCallback {
    final VeriCode veriCode;

    VeriCodeMessageSink(VeriCode paramVeriCode) {
        veriCode = paramVeriCode;
    }

    @Override
    public void deliver(Message paramMessage) {
        veriCode.registerHandler.sendMessage(paramMessage);
    }
}
