/*
 * Compresses a Bitmap to JPEG in memory and returns the bytes as Base64 text, retrying at quality
 * 40 when full quality runs out of memory.
 */
package com.cytelix.jaguza.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a picked picture into the Base64 text that the upload requests carry in "image".
 */
public class FileUploadClass {

    public static String BitMapToString(Bitmap bitmap) {
        // Stays null, and is returned as null, when compression throws an Exception.
        String temp = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {

        } catch (OutOfMemoryError e) {
            // Retry at lower quality; an error thrown here is not caught.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return temp;
    }
}
