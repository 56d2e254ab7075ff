/*
 * Pages through a product's pictures in a ViewPager, with one page for each MarketProductsPictures
 * entry. Each page inflates a slide layout, asks Picasso to load the picture into it with a
 * placeholder shown while loading, and adds the page to the container. destroyItem removes the
 * page again. The adapter saves and restores no state of its own.
 */
package com.cytelix.jaguza.market.ui.livestock;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cytelix.jaguza.Keys;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.ui.MarketProductsPictures;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class SlidingImageAdapter extends PagerAdapter {

    Context context;
    List<MarketProductsPictures> images;
    LayoutInflater layoutInflater;

    public SlidingImageAdapter(Context context, List<MarketProductsPictures> images) {
        this.context = context;
        this.images = images;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The list must not be null. If it changes, the pager has to be notified before this count
        // is trusted.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the inflated view itself, as returned by
        // instantiateItem.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.single_slide_image, container, false);

        ImageView imageView = view.findViewById(R.id.slide_image);

        // The URL is the fixed prefix followed by the picture's name, so a picture named "a.jpg"
        // loads from Keys.URL_PICTURES_PRODUCT + "a.jpg".
        RequestCreator load =  Picasso.get().load(Keys.URL_PICTURES_PRODUCT + images.get(position).getPicture());

        load.placeholder(R.drawable.placeholder);

        load.into(imageView);

        // The page is added at index 0. ViewPager lays out its pages by their positions, not by
        // the order of the children.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means there is no adapter state to save, which is why restoreState is
        // empty.
        return null;
    }
}
