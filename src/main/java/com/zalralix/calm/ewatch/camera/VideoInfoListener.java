/*
 * Recorder info callback that handles only the maximum-duration and maximum-filesize limits and
 * ignores all other info codes. For those two, it picks the matching message and forwards the
 * event to the owner on the PhotoActivity UI thread.
 */
package com.zalralix.calm.ewatch.camera;

import android.media.MediaRecorder;

import com.zalralix.calm.ewatch.packet.R;

@SuppressWarnings("deprecation")
class VideoInfoListener implements MediaRecorder.OnInfoListener {
    final PhotoActivityCamera owner;

    VideoInfoListener(PhotoActivityCamera owner) {
        this.owner = owner;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            // The inner checks cover both cases the outer condition allows, so messageId is never
            // 0 when it is forwarded.
            int messageId = 0;
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                messageId = R.string.video_max_duration;
            } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                messageId = R.string.video_max_filesize;
            }
            ((PhotoActivity) owner.getContext()).runOnUiThread(new VideoInfoRunnable(this, what, extra, messageId));
        }
    }
}
