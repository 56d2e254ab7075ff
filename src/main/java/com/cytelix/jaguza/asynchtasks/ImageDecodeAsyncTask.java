/*
 * Turns a Base64 string into a Bitmap off the UI thread. Subclasses must supply onPreExecute and
 * onPostExecute, which receives the Bitmap or null.
 */
package com.cytelix.jaguza.asynchtasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

public abstract class ImageDecodeAsyncTask extends AsyncTask<String,Void,Bitmap>
{
    @Override
    protected abstract void onPreExecute();

    @Override
    protected Bitmap doInBackground(String... image)
    {
        Bitmap data = null;
        // With no arguments or a null first argument, decoding is skipped and the result is null;
        // any arguments after the first are ignored.
        if(image.length != 0 && image[0] != null)
        {
            byte[] decodedString = Base64.decode(image[0], Base64.DEFAULT);
            data = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
        return data;
    }

    @Override
    protected abstract void onPostExecute(Bitmap image);
}
