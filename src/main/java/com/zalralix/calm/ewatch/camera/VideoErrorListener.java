/*
 * Recorder error callback that picks a message, server died or unknown. It forwards the message
 * and the error codes to the owner on the UI thread of its PhotoActivity.
 */
package com.zalralix.calm.ewatch.camera;

import android.media.MediaRecorder;

import com.zalralix.calm.ewatch.packet.R;

@SuppressWarnings("deprecation")
class VideoErrorListener implements MediaRecorder.OnErrorListener {
    final PhotoActivityCamera owner;

    VideoErrorListener(PhotoActivityCamera owner) {
        this.owner = owner;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        int messageId = R.string.video_error_unknown;
        if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            messageId = R.string.video_error_server_died;
        }
        ((PhotoActivity) owner.getContext()).runOnUiThread(new VideoErrorRunnable(this, what, extra, messageId));
    }
}
