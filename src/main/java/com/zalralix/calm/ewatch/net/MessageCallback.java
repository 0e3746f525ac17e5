/*
 * Receives the result Message that HttpPostThread builds for each request.
 */
package com.zalralix.calm.ewatch.net;

import android.os.Message;

public interface MessageCallback {
	void deliver(Message msg);
}
