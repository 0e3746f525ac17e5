package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class UserInfoMessageSink
        implements MessageCallback {
    final UserInfo userInfo;

    UserInfoMessageSink(UserInfo paramUserInfo) {
        userInfo = paramUserInfo;
    }

    @Override
    public void deliver(Message paramMessage) {
        userInfo.uploadHandler.sendMessage(paramMessage);
    }
}
