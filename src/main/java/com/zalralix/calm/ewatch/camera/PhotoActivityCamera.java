package com.zalralix.calm.ewatch.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.packet.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * The preview of PhotoActivity: a SurfaceView showing the back camera (android.hardware.Camera).
 * A shot saves the next preview frame: PhotoSession hands it to SavePictureThread and shows it as
 * the thumbnail. The first shot of a press focuses first; a timer gives up on a focus that does
 * not report.
 */
@SuppressWarnings("deprecation")
public class PhotoActivityCamera extends SurfaceView {
	private static final long FOCUS_TIMEOUT_MS = 3000;

	Camera camera;
	SurfaceHolder surfaceHolder;
	Timer expireTimer;
	// the focus the timer waits for
	Object expireTarget;
	Camera.Size previewSize;
	int cameraId = 0;
	Bitmap thumbnail;
	private final PreviewSurfaceCallback surfaceCallback = new PreviewSurfaceCallback(this);
	private final PhotoSession session = new PhotoSession(this);
	private int pendingShots;
	private String flashMode = "flash_auto";
	private int deviceRotation;
	private final float[] acceleration = new float[3];
	private final float[] magneticField = new float[3];

	public PhotoActivityCamera(PhotoActivity activity) {
		super(activity);
		getHolder().addCallback(surfaceCallback);
	}

	/**
	 * Opens the camera with its widest preview size in NV21 (the frames SavePictureThread saves)
	 * and the chosen flash mode.
	 */
	void openCamera() {
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			// in use by another app, or no camera
			showToast(null, getResources().getString(R.string.camera_open_failed));
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Collections.sort(sizes, new SizeComparator(this));
		previewSize = sizes.get(0);
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(parameters);
		setFlashMode(flashMode);
		post(new StartPreviewRunnable(surfaceCallback));
	}

	void closeCamera() {
		if (expireTimer != null) {
			expireTimer.cancel();
			expireTimer = null;
		}
		expireTarget = null;
		pendingShots = 0;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// the screen is portrait, the back camera's sensor landscape
		camera.setDisplayOrientation(90);
		camera.startPreview();
	}

	/** Stops the preview and starts it again; reopenCamera closes and opens the camera between. */
	void restart(boolean startPreview, boolean reopenCamera) {
		if (reopenCamera) {
			// opening starts the preview
			closeCamera();
			openCamera();
		} else if (camera != null) {
			camera.stopPreview();
			if (startPreview && surfaceHolder != null) {
				startPreview();
			}
		}
	}

	/**
	 * One shot: the next preview frame is saved. With focusFirst, an auto-focus camera focuses
	 * first; shots asked for meanwhile follow the focus.
	 */
	void takeShot(boolean focusFirst) {
		if (camera == null) {
			return;
		}
		pendingShots++;
		if (expireTarget != null) {
			return;
		}
		if (focusFirst && Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
			AutoFocusListener focus = new AutoFocusListener(this);
			expireTarget = focus;
			expireTimer = new Timer();
			expireTimer.schedule(new ExpireTimerTask(this), FOCUS_TIMEOUT_MS);
			camera.autoFocus(focus);
		} else {
			camera.setPreviewCallback(session);
		}
	}

	/** The focus is done or given up: the pending shots take the next frames. */
	void autoFocusCompleted() {
		if (expireTimer != null) {
			expireTimer.cancel();
			expireTimer = null;
		}
		expireTarget = null;
		if (camera != null && pendingShots > 0) {
			camera.setPreviewCallback(session);
		}
	}

	/** The focus did not report in time. */
	void onExpireTimer() {
		camera.cancelAutoFocus();
		autoFocusCompleted();
	}

	/** "flash_off", "flash_on" or "flash_auto"; kept for the next opening if no camera is open. */
	void setFlashMode(String flashMode) {
		this.flashMode = flashMode;
		if (camera == null) {
			return;
		}
		String mode = Camera.Parameters.FLASH_MODE_AUTO;
		if (flashMode.equals("flash_on")) {
			mode = Camera.Parameters.FLASH_MODE_ON;
		} else if (flashMode.equals("flash_off")) {
			mode = Camera.Parameters.FLASH_MODE_OFF;
		}
		Camera.Parameters parameters = camera.getParameters();
		// null when the camera has no flash
		List<String> supported = parameters.getSupportedFlashModes();
		if (supported != null && supported.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	void onOrientationChanged(int orientation) {
		// to the nearest quarter turn
		deviceRotation = (orientation + 45) / 90 * 90 % 360;
	}

	void onAccelerometerChanged(SensorEvent event) {
		System.arraycopy(event.values, 0, acceleration, 0, 3);
	}

	void onMagneticFieldChanged(SensorEvent event) {
		System.arraycopy(event.values, 0, magneticField, 0, 3);
	}

	/** Shows the message, replacing the holder's earlier toast. */
	void showToast(ToastHolder holder, String message) {
		if (holder != null && holder.toast != null) {
			holder.toast.cancel();
		}
		Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
		toast.show();
		if (holder != null) {
			holder.toast = toast;
		}
	}

	/** Nothing records video here; a recorder event is only reported. */
	void onVideoRecorderEvent(int messageId, int what, int extra, String debugValue) {
		Log.d("PhotoActivityCamera", debugValue);
		showToast(null, getResources().getString(messageId));
	}

	/** Takes the preview frames while shots are pending, one shot a frame. */
	static class PhotoSession implements Camera.PreviewCallback {
		final PhotoActivityCamera activity;

		PhotoSession(PhotoActivityCamera activity) {
			this.activity = activity;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (--activity.pendingShots == 0) {
				camera.setPreviewCallback(null);
			}
			new SavePictureThread(this, data).start();
			activity.thumbnail = thumbnail(data);
			activity.post(new ThumbnailRunnable(activity, (PhotoActivity) activity.getContext()));
		}

		/** The frame, an eighth of its size, turned upright as SavePictureThread turns it. */
		private Bitmap thumbnail(byte[] data) {
			int width = activity.previewSize.width;
			int height = activity.previewSize.height;
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, jpeg);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), options);
			Matrix matrix = new Matrix();
			matrix.setRotate(activity.cameraId == 0 ? 90 : 270);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
	}
}
