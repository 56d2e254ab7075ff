/*
 * Compresses one image off the UI thread with ImageUtils.compressImage, using only the first
 * parameter.
 */
package com.cytelix.jaguza.asynchtasks;

import android.os.AsyncTask;

import com.cytelix.jaguza.classes.ImageUtils;

public abstract class ImageCompressionAsyncTask extends AsyncTask<String, Void, byte[]> {

    @Override
    protected byte[] doInBackground(String... params) {
        // With no argument or a null first argument the result is null, so onPostExecute must
        // accept null.
        if (params.length == 0 || params[0] == null)
            return null;

        return ImageUtils.compressImage(params[0]);
    }

    @Override
    protected abstract void onPostExecute(byte[] bytes);
}
