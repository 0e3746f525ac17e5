/*
 * Handles callbacks from WeChat through the ShareSDK handler base class: an app-message request
 * reopens this app through its launch intent, and a show-message request toasts the extension
 * info.
 */
package com.zalralix.calm.ewatch.packet.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    // 处理微信发出的向第三方应用请求app message
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // 从微信返回第三方应用，则启动第一个Activity
        Intent launchIntent = getPackageManager().
                getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }

    // 处理微信向第三方应用发起的消息
    // 第三方应用可选择弹出界面来呈现消息内容
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extension payloads are shown; a null message, a null media object or any other
        // media type does nothing.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            Toast.makeText(this,((WXAppExtendObject) msg.mediaObject).extInfo,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
