// Stand-in for the WeChat SDK's app-extend media object (WXAppExtendObject), a vendor-only SDK
// that no public registry serves: the extra info an app message carries back to the app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
