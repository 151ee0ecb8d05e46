package com.pelrelia.motogpmanager.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap scaling helpers for the profile picture: decode a file subsampled, and scale a bitmap
 * to fit (FIT) a target size with its aspect ratio kept.
 */
public class ScalingUtilities {

    /**
     * FIT keeps the whole image inside the target size.
     */
    public enum ScalingLogic {
        FIT
    }

    /**
     * Scales the bitmap so that its longer side is at most maxSize, keeping the aspect ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Decodes the file subsampled by the largest power of two that keeps it at least as large as
     * the target size needs.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= dstWidth && options.outHeight / (sampleSize * 2) >= dstHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a new bitmap of the unscaled one that fits inside the target size (FIT), with the
     * aspect ratio kept: 1000x500 into 200x200 gives 200x100.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(), (float) dstHeight / unscaledBitmap.getHeight());
        int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * scale));
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight()),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
