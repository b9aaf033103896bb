/*
 * Decodes an image file into a bitmap whose longer side is at most 512 pixels, keeping its aspect
 * ratio. getCompressedBitmap first reads only the dimensions and picks a target size. It then asks
 * calculateInSampleSize for an integer subsampling factor, decodes the file, redraws it onto a
 * canvas of the target size and applies the EXIF rotation. Finally it re-encodes the result as
 * JPEG and decodes it again. It returns null when the file cannot be decoded or memory runs out
 * while decoding or allocating.
 */
package com.quavezo.clockvault.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static final int RADIUS = 5;
    public static final float BLUR_RADIUS = 7.5f;
    public static final float BITMAP_SCALE = 0.4f;

    /**
     * Picks the subsampling factor from the bounds already in options: the smaller of the rounded
     * height and width ratios, then raised until the decoded pixel count is at most twice the
     * requested area. Example: a 4000x3000 source with a 512x384 target gives ratios round(7.81)=8
     * and 8, so 8; 12,000,000/64 = 187,500 is not above 393,216, so it stays 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            inSampleSize = Math.round((float) width / reqWidth);
            if (heightRatio < inSampleSize) {
                inSampleSize = heightRatio;
            }
        } else {
            inSampleSize = 1;
        }
        // Catches a factor that still leaves too many pixels, for instance when the smaller ratio
        // of an elongated image was chosen; it also runs after the factor-1 branch.
        while ((float) (width * height) / (inSampleSize * inSampleSize) > reqWidth * reqHeight * 2) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public static Bitmap getCompressedBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels, and
        // the size choice below depends on them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int height = options.outHeight;
        int width = options.outWidth;

        float srcWidth = width;
        float srcHeight = height;
        float ratio = srcWidth / srcHeight;

        // Fits the longer side to 512 and scales the other side by the same factor; for example,
        // 3000x4000 (ratio 0.75) becomes 384x512.
        if (srcHeight <= 512.0f && srcWidth <= 512.0f) {
            // small enough, keep the original size
        } else if (ratio < 1.0f) {
            width = (int) ((512.0f / srcHeight) * srcWidth);
            height = 512;
        } else if (ratio > 1.0f) {
            width = 512;
            height = (int) ((512.0f / srcWidth) * srcHeight);
        } else {
            width = 512;
            height = 512;
        }
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError e) {
            decoded = null;
            e.printStackTrace();
        }
        // Nothing can be drawn when the file could not be decoded or memory ran out.
        if (decoded == null) {
            return null;
        }

        Bitmap scaled = null;
        try {
            // The canvas has exactly the computed target size; the subsampled decode is drawn onto
            // it and scaled to fit.
            scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (scaled == null) {
            return null;
        }

        float targetWidth = width;
        // outWidth and outHeight here hold what the last decodeFile call reported, so the scale
        // maps that decode onto the target size.
        float scaleX = targetWidth / options.outWidth;
        float targetHeight = height;
        float scaleY = targetHeight / options.outHeight;
        float pivotX = targetWidth / 2.0f;
        float pivotY = targetHeight / 2.0f;

        Matrix matrix = new Matrix();
        // Scaling about the canvas centre, with the bitmap drawn centred on that same point, keeps
        // the scaled image centred on the target canvas.
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        Canvas canvas = new Canvas(scaled);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(decoded, pivotX - decoded.getWidth() / 2, pivotY - decoded.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            // The EXIF orientation is read from the original file because BitmapFactory does not
            // rotate decoded pixels; if reading fails, the unrotated bitmap is kept.
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Matrix rotation = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation.postRotate(270.0f);
            }

            // For any other orientation the matrix stays identity and this yields an unrotated
            // copy; 90 and 270 swap width and height.
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), rotation, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Round-trips through JPEG at quality 100, so the returned bitmap is a new decode of the
        // compressed bytes rather than the canvas bitmap.
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

}
