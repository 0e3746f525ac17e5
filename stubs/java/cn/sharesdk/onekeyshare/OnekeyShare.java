// Stand-in for Mob's ShareSDK one-key share UI (cn.sharesdk.onekeyshare.OnekeyShare), a
// vendor-only SDK that no public registry serves. show() hands the text (with the title link) and
// the image file to the system's ACTION_SEND chooser instead of the SDK's own platform grid.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;

	/** The chooser has no single sign-on step, so there is nothing to disable. */
	public void disableSSOWhenAuthorize() {
	}

	/** The SDK's progress notification while sharing; the chooser shows none. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		String body = text;
		if (titleUrl != null) {
			body = body == null ? titleUrl : body + " " + titleUrl;
		}
		if (body != null) {
			send.putExtra(Intent.EXTRA_TEXT, body);
		}
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (imagePath != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
