// Stand-in for afinal 0.5.x's HTTP client (net.tsz.afinal.FinalHttp), which no public registry
// serves. download() fetches the URL with a GET on a background thread into the target file and
// reports progress and the result to the callback on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

	public void download(final String url, final String target, final AjaxCallBack<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			HttpURLConnection conn = null;
			try {
				File file = new File(target);
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					String message = conn.getResponseMessage();
					main.post(() -> callback.onFailure(new IOException("HTTP " + code + " " + message), code, message));
					return;
				}
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						long now = done;
						main.post(() -> callback.onLoading(total, now));
					}
				} finally {
					in.close();
					out.close();
				}
				main.post(() -> callback.onSuccess(file));
			} catch (IOException e) {
				main.post(() -> callback.onFailure(e, 0, e.getMessage()));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}).start();
	}
}
