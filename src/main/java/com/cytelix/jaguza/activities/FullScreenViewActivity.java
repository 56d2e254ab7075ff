/*
 * Shows one or more images full screen in a swipeable pager, with a page counter and a caption.
 * Before inflating the layout, onCreate applies the language stored in Preferences to the resource
 * configuration. It reads the launching intent to pick a mode. In "many" mode it copies either the
 * slider entries or the gallery list from ServicesListClass into images and opens at the requested
 * position. Otherwise it builds a one-item list from the name and image extras. A page listener
 * then keeps the counter and caption in step with the pager.
 */
package com.cytelix.jaguza.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.FullScreenImageAdapter;
import com.cytelix.jaguza.classes.GallareyClass;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;
import java.util.Locale;

public class FullScreenViewActivity extends Activity {
	
	public static final String SAVED_ITEMS = "SAVED_ITEMS";
	FullScreenImageAdapter imageAdapter;
	public 	ArrayList<GallareyClass> images ;
	ViewPager pager;
	int mCurCheckPosition=0;
	TextView counter_txt,details_txt;
     boolean loadval;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The locale must be set before setContentView so that the inflated layout resolves its
        // strings in the stored language.
        Preferences loader = Preferences.getInstance(this);
        String language = loader.getLanguage();
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
		setContentView(R.layout.activity_fullscreen_view);

		pager = (ViewPager) findViewById(R.id.pager);
		 counter_txt=(TextView)findViewById(R.id.counter_txt);
		details_txt=(TextView)findViewById(R.id.details_txt);
		images = new ArrayList<>();
		Intent i = getIntent();

		// "type" is compared ignoring case, so "Many" also selects the multi-image mode; a missing
		// or different type falls through to the single-image branch.
		if(i.getExtras().getString("type")!=null && i.getExtras().getString("type").equalsIgnoreCase("many")) {
			loadval=true;
			 // The position is not bounds-checked; it must lie inside images, or
			 // images.get(position1) below throws.
			 int position1 = i.getExtras().getInt("position", 0);
			if(i.getExtras().getString("image").equalsIgnoreCase("sliders"))
			{
			// Each slider is copied field by field into a GallareyClass, so the adapter gets one
			// element type in both list branches.
			for(int j=0;j<ServicesListClass.sliders.size();j++)
			{
				images.add(new GallareyClass(ServicesListClass.sliders.get(j).item_id,ServicesListClass.sliders.get(j).item_name,ServicesListClass.sliders.get(j).image,
						ServicesListClass.sliders.get(j).description));
			}	
			}
			else
			{
			images.addAll(ServicesListClass.galleryList);
			}

			imageAdapter = new FullScreenImageAdapter(FullScreenViewActivity.this,images);
			pager.setAdapter(imageAdapter);
			pager.setCurrentItem(position1);
			// The counter is one-based: with position1 = 2 and five images it reads "3/5".
			String sl=(position1+1)+"/"+images.size();
			counter_txt.setText(CommonUtilities.formatHtmlText(sl));
			details_txt.setText(CommonUtilities.formatHtmlText(images.get(position1).item_name));
		}
		else
		{
			// Only the name and image extras come from the intent; the id and description are
			// fixed placeholders. In this mode details_txt is not set, and the counter shows the
			// name.
			images.add(new GallareyClass("id", i.getExtras().getString("name"), i.getExtras().getString("image"),
					"description"));
			imageAdapter = new FullScreenImageAdapter(FullScreenViewActivity.this,images);
			pager.setAdapter(imageAdapter);
			pager.setCurrentItem(0);
			counter_txt.setText(CommonUtilities.formatHtmlText(i.getExtras().getString("name")));
			loadval=false;
		}
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			// When a new page is selected
			public void onPageSelected (final int pos) {
				// The counter uses the same one-based format as the initial setup, so swiping to
				// index 0 of 4 shows "1/4".
				mCurCheckPosition = pos;
				loadval=true;
				String sl=(pos+1)+"/"+images.size();
				counter_txt.setText(CommonUtilities.formatHtmlText(sl));
				details_txt.setText(CommonUtilities.formatHtmlText(images.get(pos).item_name));
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

}
