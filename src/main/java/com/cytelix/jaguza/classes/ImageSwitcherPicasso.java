/*
 * Shows a Picasso-loaded bitmap in an ImageSwitcher and hides a progress bar once loading ends.
 * The methods take the arguments of Picasso's target callbacks and are called by whatever code
 * receives those callbacks.
 */
package com.cytelix.jaguza.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;

import com.cytelix.jaguza.R;
import com.squareup.picasso.Picasso;

public class ImageSwitcherPicasso {
	private ImageSwitcher mImageSwitcher;
	private Context mContext;
	private ProgressBar loading;


	public ImageSwitcherPicasso(Context context, ImageSwitcher imageview, ProgressBar loadingpb) {
		mImageSwitcher = imageview;
		mContext = context;
		loading = loadingpb;
	}

	public void onBitmapLoaded(Bitmap bitmap,Picasso.LoadedFrom from) {
		// The bitmap is wrapped with the context's resources so that it is scaled for the screen
		// density.
		Drawable d=new BitmapDrawable(mContext.getResources(),bitmap);
		mImageSwitcher.setImageDrawable(d);
		loading.setVisibility(View.GONE);
	}

	public void onBitmapFailed(Exception e,Drawable errorDrawable) {
		// On failure the ic_empty drawable is used instead of Picasso's error drawable, and the
		// progress bar is hidden in either case.
		mImageSwitcher.setImageResource(R.drawable.ic_empty);
		loading.setVisibility(View.GONE);
	}

	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
