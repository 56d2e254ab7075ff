/*
 * Shrinks an image file to at most 1280 pixels on its longer side and returns it as JPEG bytes at
 * quality 75. compressImage reads only the bounds first, works out the target size, and asks
 * calculateInSampleSize for a decode step. It then decodes the file, scales the result onto a
 * bitmap of exactly the target size, applies the EXIF rotation and compresses. It returns null
 * when either bitmap allocation runs out of memory.
 */
package com.cytelix.jaguza.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final float maxHeight = 1280.0f;
    private static final float maxWidth = 1280.0f;

    /**
     * Returns the decode step for reducing the image in options to about reqWidth by reqHeight. It
     * rounds the height and width ratios and keeps the smaller one, then raises it until the
     * decoded pixel count is no more than twice the requested area. An image already within the
     * requested size starts at 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int widthRatio;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            widthRatio = Math.round(((float) width) / ((float) reqWidth));
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
        } else {
            inSampleSize = 1;
        }
        // Keep the decoded pixel count at most twice the requested size
        float totalReqPixelsCap = (float) (reqWidth * reqHeight * 2);
        // Example: a 4000 by 3000 image asked for 1280 by 960 gives both ratios as 3 (3.125
        // rounded). 12,000,000 / 9 is about 1,333,333 pixels, under the cap of 2,457,600, so 3 is
        // returned.
        while (((float) (width * height)) / ((float) (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public static byte[] compressImage(String path) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        float ratio = ((float) width) / ((float) height);
        float actualHeight = (float) height;
        // Fits the image inside 1280 by 1280 and keeps the aspect ratio. A 4000 by 3000 landscape
        // image becomes 1280 by 960, a 3000 by 4000 portrait one becomes 960 by 1280, and a square
        // one becomes 1280 by 1280. Smaller images keep their size.
        if (actualHeight > 1280.0f || ((float) width) > 1280.0f) {
            if (ratio < 1.0f) {
                width = (int) ((1280.0f / actualHeight) * ((float) width));
                height = 1280;
            } else if (ratio > 1.0f) {
                height = (int) ((1280.0f / ((float) width)) * ((float) height));
                width = 1280;
            } else {
                height = 1280;
                width = 1280;
            }
        }
        // This must run while options still holds the original bounds, because the next line
        // switches to a real decode.
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        // After the real decode, outWidth and outHeight give the decoded size, so these factors
        // stretch the decoded bitmap to exactly the target width and height.
        float scaleX = ((float) width) / ((float) options.outWidth);
        float scaleY = ((float) height) / ((float) options.outHeight);
        float middleX = ((float) width) / 2.0f;
        float middleY = ((float) height) / 2.0f;
        Matrix matrix = new Matrix();
        // Scaling around the centre, with the bitmap drawn centred below, makes it fill the target
        // canvas.
        matrix.setScale(scaleX, scaleY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, middleX - ((float) (bitmap.getWidth() / 2)), middleY - ((float) (bitmap.getHeight() / 2)), new Paint(2));
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // EXIF orientation 6 turns the image 90 degrees, 3 turns it 180 and 8 turns it 270.
            // Any other value, including the default 0 for a missing tag, keeps an identity
            // matrix, so the copy is unrotated. Turns of 90 and 270 swap the width and height.
            int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix rotationMatrix = new Matrix();
            if (attributeInt == 6) {
                rotationMatrix.postRotate(90.0f);
            } else if (attributeInt == 3) {
                rotationMatrix.postRotate(180.0f);
            } else if (attributeInt == 8) {
                rotationMatrix.postRotate(270.0f);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotationMatrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
