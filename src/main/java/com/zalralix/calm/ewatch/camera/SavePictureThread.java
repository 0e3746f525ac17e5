/*
 * Background thread that turns one NV21 preview frame into a saved photo. The frame is compressed
 * to JPEG at quality 80 using the preview size and decoded at half size. It is then rotated for
 * the camera, squashed to 80 percent height, recompressed at quality 90 and written to a new media
 * file. The media scanner is told about the file, and failures are only logged.
 */
package com.zalralix.calm.ewatch.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SavePictureThread extends Thread {
    final PhotoActivityCamera.PhotoSession session;
    private final byte[] frameData;

    SavePictureThread(PhotoActivityCamera.PhotoSession session, byte[] frameData) {
        this.session = session;
        this.frameData = frameData;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;

        try {
            // convert the NV21 preview frame to JPEG
            YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, session.activity.previewSize.width,
                    session.activity.previewSize.height, null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();

            yuvImage.compressToJpeg(
                    new Rect(0, 0, session.activity.previewSize.width, session.activity.previewSize.height), 80, jpeg);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.reset();

            // Camera id 0 turns 90 degrees and any other id turns 270 degrees.
            if (session.activity.cameraId == 0) {
                matrix.setRotate(90.0F);
            } else {
                matrix.setRotate(270.0F);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // inSampleSize 2 halves both sides, so a 640x480 frame decodes to 320x240 before
            // rotation.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), options);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            File pictureFile = ((PhotoActivity) session.activity.getContext()).getOutputMediaFile(1);

            fos = new FileOutputStream(pictureFile);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            android.graphics.Matrix squash = new android.graphics.Matrix();
            // Scaling y by 0.8 shortens the rotated picture, so 240x320 becomes 240x256.
            squash.postScale(1, 0.8f);
            rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), squash, true);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, stream);

            fos.write(stream.toByteArray());
            rotated.recycle();
            fos.close();
            jpeg.close();
            stream.close();

            Log.d("Preview", "\u0221\u05a1\ufffd\u0279\ufffd\ufffd\ufffd\u05a1\ufffd\ufffd\u0421--->" + frameData.length);

            // The scan broadcast asks the media store to index the new file.
            if (pictureFile.getAbsolutePath() != null) {
                File lastPicFile = new File(pictureFile.getAbsolutePath());
                if (lastPicFile != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(lastPicFile));
                    ((Activity) session.activity.getContext()).sendBroadcast(intent);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("Preview", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
        } catch (IOException e) {
            // The stream is closed on a general I/O error. When FileNotFoundException comes from
            // opening the file, the stream was never created.
            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
            e.printStackTrace();
            Log.d("Preview", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
        }
    }
}
