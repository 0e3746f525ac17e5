package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class VeriCodeAltMessageSink
        implements MessageCallback {
    final VeriCode veriCode;

    VeriCodeAltMessageSink(VeriCode paramVeriCode) {
        veriCode = paramVeriCode;
    }

    @Override
    public void deliver(Message paramMessage) {
        veriCode.verifyHandler.sendMessage(paramMessage);
    }
}
