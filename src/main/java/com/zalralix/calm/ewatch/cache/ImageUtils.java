/*
 * Bitmap helpers for the image loader: decoding a file at a reduced sample size, scaling or
 * cropping by drawing one rectangle of a bitmap into another, and masking to rounded corners. Each
 * helper returns a new bitmap and leaves its input as it was.
 */
package com.zalralix.calm.ewatch.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

public class ImageUtils {

    /**
     * Decodes in two passes. The first reads only the image size into opt, which
     * calculateSampleSize needs; the second decodes the pixels at that sample size. Returns null
     * when the file can't be decoded or memory runs out.
     */
    public static Bitmap decodeSampledFile(String path, int width, int height, Bitmap.Config config) {
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inPurgeable = true;
        opt.inPreferredConfig = config;
        BitmapFactory.decodeFile(path, opt);
        opt.inSampleSize = calculateSampleSize(opt, width, height);
        opt.inJustDecodeBounds = false;
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(path, opt);
        } catch (OutOfMemoryError e) {
            System.out.println("读取磁盘上的图片异常------>" + e.getMessage());
        }
        return bmp;
    }

    /**
     * Starts from the ratio of the shorter source side to its target side, then raises it until
     * the sampled pixel count is at most twice the target area. Example: 4000x3000 for 400x300
     * gives round(3000/300) = 10, and 12,000,000 / 100 = 120,000 is under 240,000, so the result
     * is 10. A source that already fits gives 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options opt, int w, int h) {
        final int height = opt.outHeight;
        final int width = opt.outWidth;
        int sampleSize = 1;
        if (height > h || width > w) {
            if (width > height) {
                sampleSize = Math.round((float) height / (float) h);
            } else {
                sampleSize = Math.round((float) width / (float) w);
            }
            float square = height * width;
            float maxSquare = w * h * 2;
            while (square / (sampleSize * sampleSize) > maxSquare) {
                sampleSize++;
            }
        }
        return sampleSize;
    }

    /**
     * Draws the src part of bmp into a new ARGB_8888 bitmap of the dst size with bitmap filtering,
     * so the two rects decide both the crop and the final size.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int w, int h, ScaleType scaleType) {
        Rect src = computeSrcRect(bmp.getWidth(), bmp.getHeight(), w, h, scaleType);
        Rect dst = computeDstRect(bmp.getWidth(), bmp.getHeight(), w, h, scaleType);
        Bitmap output = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp, src, dst, paint);
        return output;
    }

    /**
     * Only CENTER_CROP crops, keeping the centre at the target aspect ratio: 400x200 for 100x100
     * gives Rect(100, 0, 300, 200). Other types use the whole bitmap.
     */
    private static Rect computeSrcRect(int bmpWidth, int bmpHeight, int width, int height,
	    ScaleType scaleType) {
        if (scaleType == ScaleType.CENTER_CROP) {
            float targetRatio = (float) width / height;
            if ((float) bmpWidth / bmpHeight > targetRatio) {
                // source is wider than the target: crop left and right
                int cropWidth = (int) (bmpHeight * targetRatio);
                int left = (bmpWidth - cropWidth) / 2;
                return new Rect(left, 0, cropWidth + left, bmpHeight);
            } else {
                // source is taller than the target: crop top and bottom
                int cropHeight = (int) (bmpWidth / targetRatio);
                int top = (bmpHeight - cropHeight) / 2;
                return new Rect(0, top, bmpWidth, cropHeight + top);
            }
        } else {
            return new Rect(0, 0, bmpWidth, bmpHeight);
        }
    }

    /**
     * Only FIT_XY keeps the source aspect inside width by height: 400x200 into 100x100 gives
     * 100x50. Other types fill width by height exactly, which can stretch the image.
     */
    private static Rect computeDstRect(int bmpWidth, int bmpHeight, int width, int height,
	    ScaleType scaleType) {
        if (scaleType == ScaleType.FIT_XY) {
            float k = (float) bmpWidth / bmpHeight;
            if (k > (float) width / height) {
                return new Rect(0, 0, width, (int) (width / k));
            } else {
                return new Rect(0, 0, (int) (k * height), height);
            }
        } else {
            return new Rect(0, 0, width, height);
        }
    }

    /**
     * Sizes are truncated, so 333 pixels at a scale of 0.5 become 166.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, Float s, ScaleType scaleType) {
        int width = (int) (bmp.getWidth() * s);
        int height = (int) (bmp.getHeight() * s);
        return scaleBitmap(bmp, width, height, scaleType);
    }

    /**
     * Paints an opaque rounded rectangle, then draws the bitmap with SRC_IN, so only pixels inside
     * that shape keep their colour and the corners stay transparent. A null bitmap gives null.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = radius;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return output;
    }
}
