package com.zalralix.calm.ewatch.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalralix.calm.ewatch.consts.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Avatar image helpers: pick from the gallery, take a photo, crop, and the files they write to,
 * which live under AppUtil.headDir.
 */
public class ImagePicker {
	/** Last timestamp used in a file name, so names made within one millisecond still differ. */
	private static long lastStamp;

	public static void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** A new, unused file under headDir; type 1 is an image (IMG_<time>.jpg). */
	public static synchronized Uri createOutputUri(Context context, int type) {
		File dir = new File(AppUtil.headDir);
		dir.mkdirs();
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return Uri.fromFile(new File(dir, "IMG_" + lastStamp + ".jpg"));
	}

	public static void takePhoto(Activity activity, Uri output, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The file path behind a file: or content: Uri. A content Uri without a readable _data column
	 * is copied into a new file under headDir.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(column);
				}
			} finally {
				cursor.close();
			}
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		File copy = new File(createOutputUri(context, 1).getPath());
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copy.getPath();
	}

	public static void cropImage(Activity activity, Uri input, Uri output, int requestCode,
			int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(input, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
