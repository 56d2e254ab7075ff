/*
 * Feeds a ViewPager slideshow with one page per slider entry, loading each entry's image into an
 * ImageView under a progress bar. Tapping a page opens the full-screen viewer in slider mode.
 * instantiateItem builds and attaches a page, and the returned page view is the key that
 * isViewFromObject matches and destroyItem removes. getImageResId is a separate static helper that
 * maps a drawable name to a resource id, falling back to the empty image.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.FullScreenViewActivity;
import com.cytelix.jaguza.classes.SliderClass;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageSlideAdapter extends PagerAdapter {
    Context activity;
    /**
     * Replaced by the constructor's list as given, so getCount follows the caller's list.
     */
    ArrayList<SliderClass> mySliders = new ArrayList<>();

    public ImageSlideAdapter(Context activity, ArrayList<SliderClass> mySliders) {
this.activity=activity;
this.mySliders=mySliders;
    }






    @Override
    public int getCount() {
        return mySliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == ((View) o);
    }
    /**
     * getIdentifier returns 0 when no drawable of that name exists in this package, so an unknown
     * name yields the empty image id. A thrown exception keeps the default set on the first line.
     * Each lookup is logged with the name in the tag.
     */
    public static int getImageResId(String imageName, Context act) {
     int   mDrawableResId = R.drawable.ic_empty;
           try {
            mDrawableResId = act.getResources().getIdentifier(imageName, "drawable",  act.getPackageName());
            Log.d("imageresourceid" + imageName, "" + mDrawableResId);
        if (mDrawableResId == 0) {
            mDrawableResId = R.drawable.ic_empty;
        }
    } catch (Exception ex){
        ex.printStackTrace();
    }
        return mDrawableResId;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again for each page rather than stored.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.vp_image, container, false);

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_display);
        final ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.progressloading);

        // If starting a load throws, the trace is printed and the page is still tagged, wired and
        // attached, with its progress bar left showing.
        try {
            // Both branches hide the progress bar once the image load succeeds or fails.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {


                String img=mySliders.get(position).image;
                Glide.with(activity)
                        .load(img)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                // Returning false leaves the request to Glide's normal handling,
                                // so on success the drawable still lands in the view.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);


            } else {
                Uri imgUri = Uri.parse(mySliders.get(position).image);
                Picasso.get()
                        .load(imgUri)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progress.setVisibility(View.GONE);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The entry is stored as the view's tag so the click listener reads the entry of the page
        // it was bound to.
        imageView.setTag(mySliders.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SliderClass sl = (SliderClass) v.getTag();
                ArrayList<SliderClass> galleryitemRes = new ArrayList<SliderClass>();
                galleryitemRes.add(sl);
                // Opens the viewer in slider mode, passing only the tapped entry's image URL.
                Intent i = new Intent(activity, FullScreenViewActivity.class);
                i.putExtra("name", "Slider");
                i.putExtra("image", sl.image);


                activity.startActivity(i);
            }
        });
        // ViewPager expects the page to be attached here before it is returned as the key.
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
