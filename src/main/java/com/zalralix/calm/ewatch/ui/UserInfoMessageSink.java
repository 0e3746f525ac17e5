/*
 * Forwards each message from the network callback to UserInfo's uploadHandler, so it is processed
 * on that handler's thread.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Message;

import com.zalralix.calm.ewatch.net.MessageCallback;

class UserInfoMessageSink
        implements MessageCallback {
    final UserInfo userInfo;

    UserInfoMessageSink(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void deliver(Message msg) {
        userInfo.uploadHandler.sendMessage(msg);
    }
}
