/*
 * Shows one doctor listing that arrives in the launching intent. onCreate applies the stored
 * language, binds the views, and takes the first parcelled SliderClass as listingExtra. From that
 * and the string extras it derives the telephone number, the share intent and the owner check.
 * performListingDetails then builds an ItemDetailsClass locally from listingExtra, hands it to a
 * DetailsDoctorAdapter on the RecyclerView and copies the image list into
 * ServicesListClass.detailSliders. The floating button and checkCallPermissions dial the number,
 * the chat button opens DoctorChatActivity for logged-in users, and the share menu item launches
 * sharingIntent. Every click handler reads fields that onCreate fills, so they rely on onCreate
 * having run to the end.
 */
package com.cytelix.jaguza.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.DetailsDoctorAdapter;
import com.cytelix.jaguza.adapters.DetailsImageSlideAdapter;
import com.cytelix.jaguza.asynchtasks.AddOfferTask;
import com.cytelix.jaguza.asynchtasks.LoadItemDetails;
import com.cytelix.jaguza.asynchtasks.SendChatMsg;
import com.cytelix.jaguza.asynchtasks.SendFeedbackTask;
import com.cytelix.jaguza.classes.ItemDetailsClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SimpleItemClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.CirclePageIndicator;
import com.cytelix.jaguza.util.Preferences;
import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DoctorDetailsActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions in checkCallPermissions and matched again in
     * onRequestPermissionsResult, so the two must stay equal.
     */
    public static final int CALL_REQUEST = 106;
    /**
     * Assigned in onCreate and cleared in onDestroy only while it still points at the destroyed
     * instance, so a newer screen is not cleared when an older one dies.
     */
    public static DoctorDetailsActivity sInstance;
    ArrayList<String> SliderImagesList;
    private String acctype;
    DetailsDoctorAdapter adapter;
    ArrayList<ArrayList<SimpleItemClass>> amenityLists;
    private Runnable animateViewPager;
    private BottomSheetLayout mBottomSheetLayout;
    ArrayList<SliderClass> arrayList;
    LinearLayout bottom_lin;

    CollapsingToolbarLayout collapsing_container;
    private Button commentBtn;
    CoordinatorLayout coordinator_main;
    public String details;
    FloatingActionButton fab;
    public String id;
    public String image;
    ItemDetailsClass itemDetailsClass;
    private String itemType;
    double itemlatitude;
    double itemlongitude;
    double latitude;
    RecyclerView.LayoutManager layout_manager;
    private SliderClass listingExtra;
    ProgressBar loading;
    double longitude;
    AddOfferTask mAddOfferTask;
    SliderClass mDataObject;
    CirclePageIndicator mIndicator;
    LoadItemDetails mLoadItemDetails;
    public Preferences mPreferences;
    SendChatMsg mSendChatMsg;
    SendFeedbackTask mSendFeedbackTask;
    ResizableImageView mainImage;
    RelativeLayout main_layout;
    private Button makeOfferBtn;
    SliderClass mapObj;
    ProgressBar mprogress2;
    AppBarLayout myAppBarLayout;
    ArrayList<String> pagerTitles;
    ArrayList<String> photoslist;
    private static final long ANIM_VIEWPAGER_DELAY = 3000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 6000;
    ProgressDialog pleaseWaitDialog;
    ProgressDialog progressDialog1;
    private String rec_type;
    private String receiver;
    RecyclerView recyclerView;

    RelativeLayout refresh_rel;
    Button refreshbtn;

    ArrayList<SimpleItemClass> reviewsList;
    SimpleItemClass reviewsSummary;

    Intent sharingIntent;
    DetailsImageSlideAdapter slideradapter;
    private Handler sliderhandler;
    boolean stopSliding = false;
    Toolbar toolbar;
    ArrayList<String> toKnowList;
    private String user_id;

    public String title;

    private String telephone;

    /**
     * Static, so it is shared by every instance: set true in onStart and false in onPause and
     * onStop, so it reads true only while the screen is started and not paused.
     */
    public static boolean active;

    /**
     * Runs in onCreate after the owner check has set the chat button's visibility; it only hides
     * the offer button and relabels the other, leaving that visibility as chosen.
     */
    private void changeMarketBtnToChatBtn() {
        makeOfferBtn.setVisibility(View.GONE);
        commentBtn.setText("Chat");
    }

    /**
     * Creates an intent with the data to be shared.
     */
    private void createTextSharingIntent() {
        // Needs mDataObject, which onCreate builds from the string extras just before calling
        // this; the description goes through CommonUtilities.html2text so markup is not shared,
        // and the footer is appended to the whole text.
        sharingIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String sharedText = "NAME: " + mDataObject.item_name + "\n\nDESCRIPTION: " + CommonUtilities.html2text(mDataObject.description);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Jaguza");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, CommonUtilities.addJaguzaFooter(sharedText));
    }

    /**
     * Both branches read the tracker's current coordinates, whatever canGetLocation reports; only
     * an exception sets them to 0.0, which later reaches performListingDetails as the string
     * "0.0".
     */
    private void getLatitudeAndLongitude() {
        GPSTracker gps = new GPSTracker(DoctorDetailsActivity.this);
        // check if GPS enabled
        boolean canGetLocation = gps.canGetLocation();
        try {
            if (canGetLocation) {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();
            } else {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
            longitude = 0.0;
            latitude = 0.0;
        }
    }

    /**
     * sInstance is set in onCreate and cleared in onDestroy, so this needs a live DoctorDetailsActivity. It returns the
     * preferences of the most recently created one.
     */
    public static Preferences getPreferences() {
        return sInstance.mPreferences;
    }

    /**
     * Must run after setContentView and before any view field is used; the refresh panel starts
     * hidden.
     */
    private void initializeViews() {
        fab = (FloatingActionButton) findViewById(R.id.call_item);
        coordinator_main = (CoordinatorLayout) findViewById(R.id.coordinator_main);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        recyclerView = (RecyclerView) findViewById(R.id.days_list_4);
        mainImage = (ResizableImageView) findViewById(R.id.view_pager_bg);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        loading = (ProgressBar) findViewById(R.id.slider_progress);
        myAppBarLayout = (AppBarLayout) findViewById(R.id.my_appbar_container);
        bottom_lin = (LinearLayout) findViewById(R.id.bottom_lin);
        collapsing_container = (CollapsingToolbarLayout) findViewById(R.id.collapsing_container);


        mprogress2 = (ProgressBar) findViewById(R.id.progress);
        refresh_rel = (RelativeLayout) findViewById(R.id.refresh_rel);
        refreshbtn = (Button) findViewById(R.id.refreshbtn);
        refresh_rel.setVisibility(View.GONE);
        commentBtn = (Button) findViewById(R.id.chatnow);
        makeOfferBtn = (Button) findViewById(R.id.booknow);
        mBottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottom_sheet);
    }

    /**
     * Makes the toolbar the action bar so that the menu inflated in onCreateOptionsMenu and the
     * home/up item handled in onOptionsItemSelected appear on it.
     */
    private void setUpToolBar() {
        toolbar = (Toolbar) findViewById(R.id.technique_four_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Loads listingExtra.image into mainImage, through Glide sized by the img_width and img_height
     * integer resources on newer API levels, otherwise through Picasso with ic_empty on error.
     * onCreate calls it directly and again through performListingDetails, then loads the same URL
     * a third time with a profile_pic placeholder.
     */
    public void addSlidersToViewPager() {
        mainImage.setVisibility(View.VISIBLE);
        String url = listingExtra.image;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Glide.with(this)
                        .load(url)
                        .override(getResources().getInteger(R.integer.img_width),
                                getResources().getInteger(R.integer.img_height))
                        .into(mainImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri imagePath = Uri.parse(url);
            Picasso.get().load(imagePath)
                    .resize(R.integer.img_width, R.integer.img_height)
                    .into(mainImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            mainImage.setImageResource(R.drawable.ic_empty);
                        }
                    });
        }
    }

    /**
     * Both CALL_PHONE and READ_PHONE_STATE must be granted before dialing; the number dialed is
     * the telephone field set in onCreate. Without both grants it requests them, and
     * onRequestPermissionsResult calls back here once they are granted.
     */
    public void checkCallPermissions(String numbr) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL).setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(android.net.Uri.parse("tel:" + telephone));
                // First try asks for SIM slot 0 through the phone slot extra; if starting the call
                // throws, the catch below retries with slot 1 and only logs a second failure.
                intent.putExtra("com.android.phone.extra.slot", 0);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL).setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(android.net.Uri.parse("tel:" + telephone));
                    intent.putExtra("com.android.phone.extra.slot", 1);
                    startActivity(intent);
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        } else {
            // The result arrives in onRequestPermissionsResult under CALL_REQUEST.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE}, CALL_REQUEST);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of going through the default back handling.
        finish();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Doctor Details Screen");
        // set app language
        String languageToLoad = com.cytelix.jaguza.util.Preferences.getInstance(this).getLanguage();
        // The locale from the stored language is written into the resources configuration before
        // setContentView, so the inflated layout and later getString lookups use that language.
        java.util.Locale locale = new java.util.Locale(languageToLoad);
        android.content.res.Resources resources = getResources();
        android.util.DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        android.content.res.Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        setContentView(R.layout.market_details_activity);
        // Set right after the layout is inflated so getPreferences works for the rest of this
        // screen's life.
        sInstance = this;
        mPreferences = new com.cytelix.jaguza.util.Preferences(this);
        setUpToolBar();

        // At this point user_id holds the email, which the owner check below compares with the id
        // extra; it is replaced with the user id later in onCreate.
        user_id = Preferences.getInstance(this).getUserEmail();
        acctype = Preferences.getInstance(this).getAccType();

        rec_type = "normaluser";
        initializeViews();
        android.content.Intent intent = getIntent();
        if (intent != null) {
            // Everything that depends on the listing is filled only inside this block, and only
            // the first element of the parcelled list is used.
            if (intent.getParcelableArrayListExtra("listingItem") != null) {
                listingExtra = (SliderClass) intent.getParcelableArrayListExtra("listingItem").get(0);
                // the phone number is the second part of more_desc
                String[] phoneNo = listingExtra.more_desc.split("<p></p>");
                receiver = listingExtra.item_id;
                // more_desc is split on the empty-paragraph marker and the second piece is the
                // number, e.g. "A<p></p>B" gives ["A", "B"] and telephone becomes "B"; with no
                // marker, or nothing after it, split yields one element and this index throws.
                telephone = phoneNo[1];
                itemType = listingExtra.type;
                collapsing_container.setTitle(listingExtra.item_name);
                id = intent.getStringExtra("id");
                title = intent.getStringExtra("title");
                details = intent.getStringExtra("details");
                image = intent.getStringExtra("image");
                // These defaults apply when the launching intent carries no latitude or longitude
                // extra.
                itemlatitude = intent.getDoubleExtra("latitude", 0.332154545);
                itemlongitude = intent.getDoubleExtra("longitude", 32.5745454);
                // A logged-in doctor-type account whose email equals the listing id is looking at
                // its own listing, so the chat button is hidden; everyone else sees it.
                if (user_id.equalsIgnoreCase(id) && (acctype.equalsIgnoreCase("doctoruser"))) {
                    commentBtn.setVisibility(View.GONE);
                } else {
                    commentBtn.setVisibility(View.VISIBLE);
                }
                // Only the title and details passed here feed the share text in
                // createTextSharingIntent.
                mDataObject = new SliderClass(id, title, image, details, "more", "type", 0.0, 0.0, 0);
                createTextSharingIntent();
            }
        }
        getLatitudeAndLongitude();
        // From here on user_id holds the user id rather than the email.
        user_id = Preferences.getInstance(this).getUserId();

        changeMarketBtnToChatBtn();

        // Splits more_desc again rather than reading telephone, so it gets the same second piece,
        // then logs an analytics event through HomeActivity.sInstance, which has to be alive for
        // the call to succeed.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] phoneNo = listingExtra.more_desc.split("<p></p>");
                CommonUtilities.makePhoneCall(DoctorDetailsActivity.this, phoneNo[1]);
                Bundle callListingParams = new Bundle();
                callListingParams.putString("item_id", id);
                callListingParams.putString("item_name", title);
                callListingParams.putString("content_type", "CallDoctor");
                HomeActivity.sInstance.mFirebaseAnalytics.logEvent("select_content", callListingParams);
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // A non-empty stored user id counts as logged in; otherwise the user gets a toast
                // and is sent to LoginActivity.
                if (Preferences.getInstance(DoctorDetailsActivity.this).getUserId().length() > 0) {
                    SliderClass dataMap = (SliderClass) view.getTag();
                    Intent intent = new Intent(DoctorDetailsActivity.this, DoctorChatActivity.class);
                    // itemDetailsClass is built in onCreate by performListingDetails, so the id
                    // comes from the id extra and the first slide image is listingExtra.image.
                    intent.putExtra("id", itemDetailsClass.geTid());
                    intent.putExtra("title", itemDetailsClass.geTtitle());
                    intent.putExtra("image", itemDetailsClass.geTslideImages().get(0));
                    intent.putExtra("details", itemDetailsClass.geTdescription());
                    intent.putExtra("phone", telephone);
                    startActivity(intent);
                } else {
                    Toast.makeText(DoctorDetailsActivity.this, getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                    i = new Intent(DoctorDetailsActivity.this, LoginActivity.class);
                    startActivity(i);
                }
            }
        });


        layout_manager = new LinearLayoutManager(this);
        LinearLayoutManager layoutManager = (LinearLayoutManager) layout_manager;
        recyclerView.setLayoutManager(layoutManager);

        addSlidersToViewPager();
        // On a fresh instance the field is still null here, so the details are built now, with
        // "unknown" as the user when nobody is logged in and the coordinates turned into strings,
        // e.g. 0.0 becomes "0.0".
        if (itemDetailsClass == null) {
            if (mPreferences.getUserId().length() > 0) {
                performListingDetails(mPreferences.getUserId(), latitude + "", longitude + "", id);
            } else {
                performListingDetails("unknown", latitude + "", longitude + "", id);
            }
        } else {
            adapter = new DetailsDoctorAdapter(this, itemDetailsClass, 2);
            recyclerView.setAdapter(adapter);
        }


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // Loads the listing image again with profile_pic as Glide's placeholder, or as Picasso's
        // fallback when loading fails.
        String url = listingExtra.image;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.profile_pic)
                    .into(mainImage);
        } else {
            Uri imagePath = Uri.parse(url);
            Picasso.get().load(imagePath)
                    .into(mainImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            mainImage.setImageResource(R.drawable.profile_pic);
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.details_menu, menu);

        // The favourite action exists in the shared menu but is hidden here; returning true makes
        // the menu show.
        menu.findItem(R.id.action_add_fav).setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if a newer instance has not already replaced it.
        if (sInstance == this) {
            sInstance = null;
        }
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle action bar item clicks here
        int id = item.getItemId();
        // The toolbar's home/up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_share) {
            // sharingIntent is built in onCreate only when the listing parcel was present. this.id
            // is required below because the local int id shadows the field.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
            Bundle shareListingParams = new Bundle();
            shareListingParams.putString("item_id", this.id);
            shareListingParams.putString("item_name", title);
            shareListingParams.putString("content_type", "Share info");
            HomeActivity.sInstance.mFirebaseAnalytics.logEvent("share", shareListingParams);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_REQUEST: {
                // If the permission is granted, start the call
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (telephone != null) {
                        checkCallPermissions(telephone);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Replaces itemDetailsClass with a model built entirely from listingExtra: a one-image slider
     * list, title, description, upper-cased name as subtitle, empty forecast and banner strings,
     * and a reviews summary carrying more_desc. pagerTitles, amenityLists, photoslist and
     * toKnowList are passed as they stand, and nothing in this activity assigns them.
     */
    public void performListingDetails(String userId,String latitude, String longitude, String itemId) {
        itemDetailsClass = new ItemDetailsClass();
        ArrayList<String> sliderImages = new ArrayList<String>();
        sliderImages.add(listingExtra.image);
        SliderImagesList = sliderImages;
        // The shared static slider list is cleared before the copy so images from a previously
        // shown listing do not remain.
        ServicesListClass.detailSliders.clear();
        ServicesListClass.detailSliders.addAll(SliderImagesList);
        addSlidersToViewPager();
        itemDetailsClass.seTtitle(listingExtra.item_name);
        itemDetailsClass.seTdescription(listingExtra.description);
        // Always reports zero comments, e.g. "0 comments", and reviewsList below is always a new
        // empty list.
        String reviewCount = "0" + " comments";
        itemDetailsClass.seTsubdescription(listingExtra.item_name.toUpperCase());
        itemDetailsClass.seTforecastType("");
        itemDetailsClass.seTforecastTemperature("");
        itemDetailsClass.seTwhyWeLike("");
        itemDetailsClass.seTbannerText("");
        itemDetailsClass.seTbannerImage("");



        mapObj = listingExtra;





        reviewsSummary = new SimpleItemClass("1", listingExtra.more_desc, reviewCount, "photo1", "type", 0);

        reviewsList = new ArrayList<>();
        itemDetailsClass.seTid(id);
        itemDetailsClass.seTslideImages(SliderImagesList);
        itemDetailsClass.setMapDetails(mapObj);
        itemDetailsClass.setPagerTitles(pagerTitles);
        itemDetailsClass.seTamenityLists(amenityLists);
        itemDetailsClass.seTreviewsSummary(reviewsSummary);
        itemDetailsClass.seTreviewsList(reviewsList);
        itemDetailsClass.setPhotoslist(photoslist);
        itemDetailsClass.seTtoKnowList(toKnowList);
        // A new adapter is set on every call, so the list always shows the model just built.
        adapter = new DetailsDoctorAdapter(this, itemDetailsClass, 2);
        recyclerView.setAdapter(adapter);

        // Both spinners are hidden only after the adapter is attached.
        loading.setVisibility(View.GONE);
        mprogress2.setVisibility(View.GONE);
    }
}
