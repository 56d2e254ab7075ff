package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;


import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.activities.FullScreenViewActivity;
import com.cytelix.jaguza.classes.GallareyClass;
import com.cytelix.jaguza.classes.ServicesListClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** FEED-8: the gallery opens at the picked image and pages through the list. */
    @Test
    public void feed8FullScreenGalleryPagesThroughImages() {
        ServicesListClass.galleryList.clear();
        for (int i = 1; i <= 3; i++) {
            ServicesListClass.galleryList.add(new GallareyClass("" + i, "Cow " + i, "none", "d"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class);
        intent.putExtra("type", "many");
        intent.putExtra("image", "gallery");
        intent.putExtra("position", 1);
        FullScreenViewActivity activity = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();

        TextView counter = activity.findViewById(R.id.counter_txt);
        TextView details = activity.findViewById(R.id.details_txt);
        assertEquals("2/3", counter.getText().toString());
        assertEquals("Cow 2", details.getText().toString());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        assertEquals("Cow 3", details.getText().toString());
    }
}
