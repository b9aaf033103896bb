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

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int calculateInSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int round = Math.round(((float) height) / ((float) reqHeight));
            calculateInSampleSize = Math.round(((float) width) / ((float) reqWidth));
            if (round < calculateInSampleSize) {
                calculateInSampleSize = round;
            }
        } else {
            calculateInSampleSize = 1;
        }
        while (((float) (width * height)) / ((float) (calculateInSampleSize * calculateInSampleSize)) > ((float) ((reqWidth * reqHeight) * 2))) {
            calculateInSampleSize++;
        }
        return calculateInSampleSize;
    }

    public static Bitmap getCompressedBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int height = options.outHeight;
        int width = options.outWidth;

        float srcWidth = (float) width;
        float srcHeight = (float) height;
        float ratio = srcWidth / srcHeight;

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
        Bitmap decodeFile;
        try {
            decodeFile = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError e) {
            decodeFile = null;
            e.printStackTrace();
        }
        // Nothing can be drawn when the file could not be decoded or memory ran out.
        if (decodeFile == null) {
            return null;
        }

        Bitmap createBitmap = null;
        try {
            createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (createBitmap == null) {
            return null;
        }

        float targetWidth = (float) width;
        float scaleX = targetWidth / ((float) options.outWidth);
        float targetHeight = (float) height;
        float scaleY = targetHeight / ((float) options.outHeight);
        float pivotX = targetWidth / 2.0f;
        float pivotY = targetHeight / 2.0f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        Canvas canvas = new Canvas(createBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(decodeFile, pivotX - ((float) (decodeFile.getWidth() / 2)), pivotY - ((float) (decodeFile.getHeight() / 2)), new Paint(2));
        try {
            int attributeInt = new ExifInterface(imagePath).getAttributeInt("Orientation", 0);
            Matrix matrix2 = new Matrix();
            if (attributeInt == 6) {
                matrix2.postRotate(90.0f);
            } else if (attributeInt == 3) {
                matrix2.postRotate(180.0f);
            } else if (attributeInt == 8) {
                matrix2.postRotate(270.0f);
            }

            createBitmap = Bitmap.createBitmap(createBitmap, 0, 0, createBitmap.getWidth(), createBitmap.getHeight(), matrix2, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

}
