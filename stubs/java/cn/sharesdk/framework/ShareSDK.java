// Stand-in for Mob's ShareSDK (cn.sharesdk.framework.ShareSDK), a vendor-only SDK that no public
// registry serves. Sharing goes through the system chooser (see OnekeyShare), so there is nothing
// to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
