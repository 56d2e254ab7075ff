/*
 * Feeds a ViewPager with one image page per URL string in the slider list, and opens a full-screen
 * gallery when a page is tapped. instantiateItem inflates a page, loads its image through
 * setImageDefault and adds it to the container, and destroyItem removes it again; the page view is
 * itself the key object that isViewFromObject matches. A tap rebuilds the shared static
 * ServicesListClass.galleryList and starts FullScreenViewActivity with the tapped URL and page
 * index. DetailsActivity's static instance supplies the image for default.jpg entries and the
 * title and image for a one-slide gallery.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.DetailsActivity;
import com.cytelix.jaguza.activities.FullScreenViewActivity;
import com.cytelix.jaguza.classes.GallareyClass;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class DetailsImageSlideAdapter extends PagerAdapter {
    /**
     * The list given to the constructor is stored by reference, so getCount and every page read
     * that same list.
     */
    ArrayList<String> mySliders = new ArrayList<>();
    private LayoutInflater mInflater;

    Context activity;

    public DetailsImageSlideAdapter(Context contexts, ArrayList<String> sliders) {
        activity = contexts;
        mySliders = sliders;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mySliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity because instantiateItem returns the page view itself as the key.
        return view == ((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        View itemView;
        try {
            // Inflated without attaching; the view is added to the container further down, once it
            // is set up.
            itemView = mInflater.inflate(R.layout.vp_image, container, false);
        }
        catch (Exception e1) {
            e1.printStackTrace();
            // If inflation fails the stack trace is printed and null is returned for this
            // position.
            return null;

        }
        final int index = position;
        final String data = mySliders.get(position);

        final ImageView image = (ImageView) itemView.findViewById(R.id.image_display);

        setImageDefault(image, data);

        // The tag carries the page's URL so the click handler can read which image was tapped.
        image.setTag(mySliders.get(position));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared gallery list is cleared and refilled on every tap, replacing whatever
                // was in it before.
                ServicesListClass.galleryList.clear();

                // A single slide is represented by the details screen's own title and image rather
                // than by the slide URL; with several slides, each URL becomes an entry with
                // placeholder id, name and description.
                if (mySliders.size() == 1) {
                    ServicesListClass.galleryList.add(new GallareyClass("id", DetailsActivity.sInstance.title, DetailsActivity.sInstance.image, "description"));
                } else {
                    for (String data : mySliders) {
                        GallareyClass gallareyClass = new GallareyClass("id", "name", data, "description");
                        ServicesListClass.galleryList.add(gallareyClass);

                    }
                }

                // The tapped URL fills both image and more_desc, and position carries the page
                // index; the other extras are fixed values.
                String itemPosition = (String) v.getTag();
                Bundle args = new Bundle();
                Log.d("position adapter", itemPosition);
                args.putString("id", "id");
                args.putString("image",itemPosition);
                args.putString("name", "name");
                args.putString("tag", "tag");
                args.putString("more_desc",itemPosition);
                args.putDouble("longitude", 0);
                args.putDouble("latitude", 0);
                args.putInt("rank", 0);
                args.putString("action", "sliderdetails");
                args.putString("type", "many");
                args.putInt("position", index);

                Intent intent;
                intent = new Intent(activity, FullScreenViewActivity.class);
                intent.putExtras(args);
                activity.startActivity(intent);


            }
        });


        ProgressBar loaderWheel = itemView.findViewById(R.id.progressloading);
        // The loading wheel is hidden at once, without waiting for the image load to finish.
        loaderWheel.setVisibility(View.GONE);


        // PagerAdapter expects the page to be added to the container here; destroyItem later
        // removes the same view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Looks up a drawable by resource name. getIdentifier returns 0 for an unknown name, so a name
     * with no matching drawable yields ic_empty, and a thrown exception does too, since resourceID
     * starts at that value.
     */
    public static int getImageResId(String text, Context mContext) {
        int resourceID = R.drawable.ic_empty;

        try {
            String resourceName = text;
            resourceID = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
            Log.d("imageresourceid" + text, "" + resourceID);

            if (resourceID == 0) {
                resourceID = R.drawable.ic_empty;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceID;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state of its own across a save and restore.
        return null;
    }


    public void setImageDefault(ImageView imageView, String data) {

        // Any URL containing default.jpg, even inside a longer path, triggers the swap.
        if (data.contains("default.jpg")) { // default image: load the item's main image instead
            int currentapiVersion = Build.VERSION.SDK_INT;
            try {
                // API level 10 and above load with Glide at the size from the img_width and
                // img_height integer resources, showing ic_empty until the load finishes; older
                // versions use Picasso resized to the same size and set ic_empty on error.
                if (currentapiVersion >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    Glide.with(activity)
                            .load(DetailsActivity.sInstance.image)
                            .override(activity.getResources().getInteger(R.integer.img_width), activity.getResources().getInteger(R.integer.img_height)).placeholder(R.drawable.ic_empty)


                            .into(imageView);

                } else {
                    Uri parsedUri = Uri.parse(DetailsActivity.sInstance.image);
                    RequestCreator requestCreator = Picasso.get().load(parsedUri);
                    requestCreator.resize(activity.getResources().getInteger(R.integer.img_width), activity.getResources().getInteger(R.integer.img_height));
                    requestCreator.into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            imageView.setImageResource(R.drawable.ic_empty);

                        }
                    });


                }
            }

            catch (Exception e1) {
                // Exceptions thrown while starting the load, including a null DetailsActivity
                // instance, are printed and not rethrown.
                e1.printStackTrace();


            }

        } else {
            int currentapiVersion = Build.VERSION.SDK_INT;
            try {
                // Other URLs load directly, with the same version split and sizing as the
                // default.jpg branch.
                if (currentapiVersion >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    Glide.with(activity)
                            .load(data)
                            .override(activity.getResources().getInteger(R.integer.img_width), activity.getResources().getInteger(R.integer.img_height)).placeholder(R.drawable.ic_empty)
                            .into(imageView);

                } else {
                    Uri parsedUri = Uri.parse(data);
                    RequestCreator requestCreator = Picasso.get().load(parsedUri);
                    requestCreator.resize(activity.getResources().getInteger(R.integer.img_width), activity.getResources().getInteger(R.integer.img_height));
                    requestCreator.into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            imageView.setImageResource(R.drawable.ic_empty);

                        }
                    });


                }

            } catch (Exception e1) {
                e1.printStackTrace();


            }

        }


    }
}
