// Stand-in for afinal 0.5.x's download callback (net.tsz.afinal.http.AjaxCallBack), which no
// public registry serves. FinalHttp calls these on the main looper; subclasses override them and
// call super.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	/** Success: the downloaded File. */
	public void onSuccess(T t) {
	}

	/** Failure: the cause, the HTTP status code (0 when there was no response) and a message. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/** Progress: the total (-1 when the server gives no length) and the bytes done so far. */
	public void onLoading(long count, long current) {
	}
}
