// Stand-in for afinal 0.5.x's download callback (obfuscated name net.tsz.afinal.d.a_2, the
// library's AjaxCallBack), which no public registry serves. FinalHttp calls these on the main
// looper; subclasses override them and call super.
package net.tsz.afinal.d;

public class a_2 {

	/** Success: the downloaded File. */
	public void a(Object result) {
	}

	/** Failure: the cause, the HTTP status code (0 when there was no response) and a message. */
	public void a(Throwable t, int errorNo, String message) {
	}

	/** Progress: bytes done so far and the total (-1 when the server gives no length). */
	public void a(long done, long total) {
	}
}
