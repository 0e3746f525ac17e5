/*
 * UI-thread step that passes a recorder limit event to the owner's onVideoRecorderEvent with a
 * debug string. For what 2 and extra 0 the string is info_2_0.
 */
package com.zalralix.calm.ewatch.camera;

class VideoInfoRunnable implements Runnable {
    final VideoInfoListener owner;
    private final int what;
    private final int extra;
    private final int messageId;

    VideoInfoRunnable(VideoInfoListener owner, int what, int extra, int messageId) {
        this.owner = owner;
        this.what = what;
        this.extra = extra;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        String debugValue = "info_" + what + "_" + extra;
        owner.owner.onVideoRecorderEvent(messageId, what, extra, debugValue);
    }
}
