// Stand-in for the WeChat SDK's message (WXMediaMessage) as ShareSDK passes it on, a vendor-only
// SDK that no public registry serves: only the media object the callbacks read.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public IMediaObject mediaObject;

	/** What a message carries, e.g. a WXAppExtendObject. */
	public interface IMediaObject {
	}
}
