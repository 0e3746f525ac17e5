// Stand-in for ShareSDK's WeChat callback screen (cn.sharesdk.wechat.utils.WechatHandlerActivity),
// a vendor-only SDK that no public registry serves. WeChat starts the app's wxapi.WXEntryActivity
// with its request; here the request is read from the starting intent. An "extInfo" extra is a
// message from WeChat carrying an app-extend object, handed to onShowMessageFromWXReq; without it,
// WeChat is asking the app for a message, and onGetMessageFromWXReq is called. The screen has no
// view of its own and closes once the request is handled.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String extInfo = getIntent().getStringExtra("extInfo");
		if (extInfo != null) {
			WXAppExtendObject appExtend = new WXAppExtendObject();
			appExtend.extInfo = extInfo;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = appExtend;
			onShowMessageFromWXReq(msg);
		} else {
			onGetMessageFromWXReq(null);
		}
		finish();
	}

	/** WeChat asks the app for a message to send. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat hands the app a message to show. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
