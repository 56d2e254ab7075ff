/*
 * Feeds a ViewPager one zoomable page per gallery entry, each loading the entry's image path with
 * Glide while a progress bar shows. instantiateItem inflates a page, resolves a fallback empty
 * drawable, starts the load and attaches the page to the container. The page view itself is the
 * key that isViewFromObject compares and destroyItem removes. The view fields are rewritten each
 * time a page is created, so each load's listener works on final local copies of that page's
 * views.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.GallareyClass;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class FullScreenImageAdapter extends PagerAdapter {

    private Context _activity;
    /**
     * Replaced by the constructor's list, which is used as given, so the page count follows
     * whatever the caller's list holds.
     */
    private ArrayList<GallareyClass> imagePaths=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * These hold the views of the most recently created page only; the next instantiateItem call
     * overwrites them.
     */
    private PhotoView localTouchImageView;
    private ProgressBar img_progress;
    // constructor
    public FullScreenImageAdapter(Context _activity, ArrayList<GallareyClass> imagePaths) {
        this._activity = _activity;
        this.imagePaths = imagePaths;
        inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.standard_image, container, false);
       localTouchImageView = (PhotoView) view.findViewById(R.id.image);
        this.img_progress = (ProgressBar) view.findViewById(R.id.img_progress);


       String path= imagePaths.get(position).image;
        Drawable dr = null;
        // Loads the empty-image drawable; if the resource lookup fails, the helper resolves it
        // another way, and if that also throws, dr stays null.
        try {
            dr = ResourcesCompat.getDrawable(_activity.getResources(), R.drawable.ic_empty, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            try {
                dr = CommonUtilities.resolveDrawableAlias(_activity, R.drawable.ic_empty);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        // Final copies pin this page's drawable, progress bar and image view for the listener,
        // since the fields change when ViewPager creates neighbouring pages.
        final Drawable dra = dr;
        final ProgressBar img_load = this.img_progress;
        final PhotoView touchView = localTouchImageView;
           Glide
                   .with(_activity)
                   .load(path)

                   .listener(new RequestListener<Drawable>() {
                       @Override
                       public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                           // On failure the progress bar is hidden and the empty image becomes the
                           // view's background; any exception here is only printed.
                           try{
                               touchView.unscheduleDrawable(dra);
                               touchView.setBackgroundResource(R.drawable.ic_empty);
                               img_load.setVisibility(View.GONE);
                               touchView.setBackgroundResource(R.drawable.ic_empty);
                           }catch (Exception er){
                               er.printStackTrace();
                           }
                           // Returning false lets Glide carry on with its normal failure handling
                           // for the target.
                           return false;
                       }

                       @Override
                       public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                           touchView.unscheduleDrawable(dra);
                           img_load.setVisibility(View.GONE);
                           // Returning false lets Glide place the loaded drawable into the view
                           // itself.
                           return false;
                       }
                   })

                   .into(  localTouchImageView);


        // ViewPager expects instantiateItem to attach the page to the container before returning
        // it.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }



    /**
     * Returning null means no adapter state is stored with the ViewPager's saved instance state.
     */
    @Override public Parcelable saveState() { return null; }


}
