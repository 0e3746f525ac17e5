/*
 * UI-thread step that passes a recorder error to the owner's onVideoRecorderEvent with a debug
 * string built from the codes. For what 1 and extra 5 the string is error_1_5.
 */
package com.zalralix.calm.ewatch.camera;

class VideoErrorRunnable implements Runnable {
    final VideoErrorListener owner;
    private final int what;
    private final int extra;
    private final int messageId;

    VideoErrorRunnable(VideoErrorListener owner, int what, int extra, int messageId) {
        this.owner = owner;
        this.what = what;
        this.extra = extra;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        String debugValue = "error_" + what + "_" + extra;
        owner.owner.onVideoRecorderEvent(messageId, what, extra, debugValue);
    }
}
