/*
 * Shows one marketplace listing passed in through the launching Intent: its photo in a collapsing
 * header, its price as the toolbar title, and a details list that performListingDetails builds
 * from that listing and DetailsMarketAdapter renders. onCreate reads the listing, wires the
 * buttons, then calls performListingDetails, which fills itemDetailsClass; the comment and
 * view-offers buttons read that object later, so they depend on it having run. Visitors can call
 * the seller, comment, share, add the listing to favourites, or open a bottom sheet to submit an
 * offer. performSendOrder sends the offer through an AddOfferTask with a cancelable progress
 * dialog and a retry prompt on failure. The listing's owner gets a button to its offers instead,
 * and market-price items get neither button.
 */
package com.cytelix.jaguza.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.metrics.analytics.tracking.ScreenTracker;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.DetailsImageSlideAdapter;
import com.cytelix.jaguza.adapters.DetailsMarketAdapter;
import com.cytelix.jaguza.asynchtasks.AddOfferTask;
import com.cytelix.jaguza.asynchtasks.LoadItemDetails;
import com.cytelix.jaguza.classes.ItemDetailsClass;
import com.cytelix.jaguza.classes.MarketPostClass;
import com.cytelix.jaguza.classes.NumberTextWatcher;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed listing, the built details model and the pending offer task in fields, so click
 * handlers created in onCreate can still reach them after onCreate returns.
 */
public class MarketDetailsActivity extends AppCompatActivity  {

    /**
     * Copy of the listing that is read only to compose the share text in onCreate.
     */
    MarketPostClass mDataObject;

    ItemDetailsClass itemDetailsClass;
    ArrayList<String> SliderImagesList;
    SliderClass mapObj;
    SimpleItemClass reviewsSummary;

    ArrayList<SimpleItemClass> reviewsList;
    ArrayList<String> photoslist;
    ArrayList<String> pagerTitles;
    ArrayList<ArrayList<SimpleItemClass>> amenityLists;

    ArrayList<String> toKnowList;

    ArrayList<MarketPostClass> arrayList;

    Toolbar toolbar;
    RecyclerView recyclerView;

    CollapsingToolbarLayout   collapsing_container;
    AppBarLayout myAppBarLayout;
    CoordinatorLayout coordinator_main;
    RelativeLayout main_layout;
    RecyclerView.LayoutManager layout_manager;

    ProgressBar  loading;
    ProgressBar  mprogress2;


    FloatingActionButton fab;


    LinearLayout bottom_lin;


    /**
     * True from onStart until the next onPause or onStop; it is static, so it reflects whichever
     * instance changed it last.
     */
    public static boolean active;


    ProgressDialog pleaseWaitDialog;

    /**
     * Progress dialog of the running offer request; created in onPreExecute and dismissed in
     * onPostExecute or onDestroy.
     */
    ProgressDialog progressDialog1;
    /**
     * Current offer request, kept so the progress dialog's cancel listener and onDestroy can
     * cancel it.
     */
    AddOfferTask mAddOfferTask;

    ResizableImageView mainImage;

    CirclePageIndicator mIndicator;

    public Preferences mPreferences;

    DetailsMarketAdapter adapter;
    DetailsImageSlideAdapter slideradapter;
    /**
     * Set in onCreate and cleared in onDestroy only by the same instance, so a newer instance's
     * reference survives an older one's teardown.
     */
    public static MarketDetailsActivity sInstance;

    LoadItemDetails mLoadItemDetails;



    /**
     * This uses the last MarketDetailsActivity that ran onCreate, not necessarily the one on
     * screen. sInstance is cleared in that instance's onDestroy, so calling this without a live
     * instance throws NullPointerException.
     */
    public static Preferences getPreferences() {
        return sInstance.mPreferences;
    }

    private Button commentBtn ;
    private Button makeOfferBtn ;

    private BottomSheetLayout mBottomSheetLayout;
    private  String rec_type ;
    private  String user_id ;
    private String receiver ;
    /**
     * Number dialled by checkCallPermissions; set from the listing in onCreate and then reset to
     * an empty string in performListingDetails.
     */
    private String telephone ;
    private String itemType ;



    RelativeLayout refresh_rel;

    private  String acctype ;

    Button refreshbtn ;

    public String id   ;
    public String title   ;
    public String details  ;
    public String image   ;
    double latitude ;
    double longitude   ;
    double itemlatitude ;
    double itemlongitude   ;
    /**
     * Listing taken from the first element of the listingItem extra; the header, title, details
     * model and most button handlers read from it.
     */
    private MarketPostClass listingExtra;

    /**
     * Plain-text share intent built in onCreate and launched through a chooser by the share menu
     * item.
     */
    Intent sharingIntent ;

    boolean stopSliding = false;

    /**
     * Loads the listing photo into the header image. From GINGERBREAD_MR1 up it uses Glide, sized
     * by the img_width and img_height integer resources, and only prints any exception. Below that
     * level it uses Picasso and shows ic_empty when loading fails. onCreate calls it directly and
     * again through performListingDetails.
     */
    public void addSlidersToViewPager() {
        mainImage.setVisibility(View.VISIBLE);
        String url = listingExtra.photo;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {

            try {
                Glide.with(this).load(url).override(getResources().getInteger(R.integer.img_width), getResources().getInteger(R.integer.img_height)).into(mainImage);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            Uri imageUri = Uri.parse(url);

            RequestCreator creatorMaker = Picasso.get().load(imageUri);
            creatorMaker.resize(R.integer.img_width, R.integer.img_height);
            creatorMaker.into(mainImage, new Callback() {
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
     * Places a call when both CALL_PHONE and READ_PHONE_STATE are granted; otherwise it asks for
     * both, and onRequestPermissionsResult calls back here once they are granted. The number
     * dialled comes from the telephone field.
     */
    public void checkCallPermissions(String s){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                ) {

            Toast.makeText(this, this.getResources().getString(R.string.Calling), Toast.LENGTH_LONG).show();


            try {
                // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task, and the slot extra
                // asks for the first SIM slot.
                Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + telephone));
                callIntent.putExtra("com.android.phone.extra.slot", 0);
                startActivity(callIntent);
            }catch (Exception e){
                e.printStackTrace();

                // retry on the second SIM slot
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + telephone));
                    callIntent.putExtra("com.android.phone.extra.slot", 1);
                    startActivity(callIntent);
                }catch (Exception e2){
                    e2.printStackTrace();
                }

            }
            // Returning here skips the permission request whether or not the call actually
            // started.
            return;
        }

        // Both permissions are requested together under CALL_REQUEST, so the result handler can
        // check them as a pair.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},
                CALL_REQUEST);
    }

    /**
     * Request code that ties the permission result back to checkCallPermissions.
     */
    public static final int CALL_REQUEST = 106;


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

    @Override
    public void onDestroy() {
        // cancel(false) lets a running background step finish, but onPostExecute is then not run
        // against this destroyed activity.
        if (mAddOfferTask != null) {
            mAddOfferTask.cancel(false);
        }
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
        System.gc();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.getInstance(this).trackScreen("Market Product Details screen");

        //setting language
        String lang   = Preferences.getInstance(this).getLanguage();
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        //language setup

        setContentView(R.layout.market_details_activity);
        // Published before any handler can run, so the static getPreferences works while this
        // activity is alive.
        sInstance = this;
        mPreferences        = new Preferences(this);

        toolbar = findViewById(R.id.technique_four_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // user_id first receives the email, but it is replaced by the user id further down before
        // the owner check reads it.
        user_id = Preferences.getInstance(this).getUserEmail();
        acctype = Preferences.getInstance(this).getAccType();

        rec_type = "normaluser";



        fab = findViewById(R.id.fab);

        coordinator_main = findViewById(R.id.coordinator_main);
        main_layout      = findViewById(R.id.main_layout);
        recyclerView     = findViewById(R.id.days_list_4);

        mainImage         = findViewById(R.id.view_pager_bg);

        mIndicator        = findViewById(R.id.indicator);
        loading           = findViewById(R.id.slider_progress);
        myAppBarLayout    = findViewById(R.id.my_appbar_container);
        bottom_lin        = findViewById(R.id.bottom_lin);
        collapsing_container = findViewById(R.id.collapsing_container);
        mprogress2         =  findViewById(R.id.progress);

        refresh_rel        = findViewById(R.id.refresh_rel);
        refreshbtn         = findViewById(R.id.refreshbtn);
        refresh_rel.setVisibility(View.GONE);

        commentBtn = findViewById(R.id.chatnow);

        makeOfferBtn = findViewById(R.id.booknow);
        mBottomSheetLayout = findViewById(R.id.bottom_sheet);

        // The listing arrives as a one-element parcelable list under listingItem. The rest of
        // onCreate reads listingExtra and itemType directly, so this extra is a precondition for
        // opening the screen.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getParcelableArrayListExtra("listingItem") != null) {

                ArrayList<MarketPostClass> ac =  intent.getParcelableArrayListExtra("listingItem");
                listingExtra = ac.get(0);

                receiver    = listingExtra.user_id;
                telephone   = listingExtra.telephone;
                itemType    = listingExtra.tagval;
                // The price is turned into a string, formatted by CommonUtilities.formatNumber,
                // and shown with a UGX suffix as the collapsing toolbar title.
                String priceStr = ""+listingExtra.price;
                priceStr = CommonUtilities.formatNumber(priceStr);
                collapsing_container.setTitle(priceStr+" UGX");


                // id, title, details and image come from separate string extras, not from the
                // listing object; the image click, item ids and analytics events use these values.
                id = intent.getStringExtra("id");
                title = intent.getStringExtra("title");
                details = intent.getStringExtra("details");
                image = intent.getStringExtra("image");

                // The item coordinates fall back to fixed defaults when these extras are absent.
                itemlatitude = intent.getDoubleExtra("latitude", 0.332154545);
                itemlongitude = intent.getDoubleExtra("longitude", 32.5745454);

                // Only the title and content of this object are read, to build the share text
                // below.
                mDataObject        = new MarketPostClass(id, title, listingExtra.user_id, listingExtra.location,  listingExtra.content, "~", 0,0,"","",0.0,0.0,listingExtra.price,1,"","","","",listingExtra.photo,"");


                sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // For a title T and content C, the shared text is T, then a newline, then C.
                String shareBody = "" + mDataObject.title + "\n" + mDataObject.content;
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Jaguza");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);


            }


        }

        // Opens the full-screen viewer on the image extra in single-image mode, using the title as
        // its name.
        mainImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =  new Intent(MarketDetailsActivity.this, FullScreenViewActivity.class);
                Bundle b = new Bundle();
                b.putString("image", image);
                b.putString("type", "single");
                b.putString("name", title);
                intent.putExtras(b);
                startActivity(intent);
            }
        });


        // create class object
        GPSTracker gps = new GPSTracker(this);

        // check if GPS enabled
        boolean can_provide_gps;
        can_provide_gps = gps.canGetLocation();


        // The device location read here is passed to performListingDetails as strings; if the
        // tracker throws, both coordinates fall back to 0.
        try {
            if (can_provide_gps) {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();

            } else {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();
            }


        } catch (Exception e) {
            e.printStackTrace();

            longitude = 0.000;
            latitude = 0.000;
        }



        // From here on, user_id holds the signed-in user id, which the owner check compares with
        // the listing's user_id, ignoring case.
        user_id = Preferences.getInstance(this).getUserId();
        // Listings whose type contains marketprices, in any letter case, show neither the offer
        // button nor the comment button.
        if(itemType.toLowerCase().contains("marketprices")){
            makeOfferBtn.setVisibility(View.GONE);
            commentBtn.setVisibility(View.GONE);
        }else{
            makeOfferBtn.setVisibility(View.VISIBLE);
            // The listing's owner gets a View offers button that opens OffersActivity for this
            // item instead of the offer form.
            if (user_id.equalsIgnoreCase(listingExtra.user_id)) {

                makeOfferBtn.setText(this.getResources().getString(R.string.View_offers) );
                makeOfferBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //visit offers
                        Intent goOver = new Intent(MarketDetailsActivity.this, OffersActivity.class);
                        // These fields come from itemDetailsClass, so the button relies on
                        // performListingDetails having run in onCreate; the image is the first
                        // slide, which is the listing photo.
                        goOver.putExtra("id", itemDetailsClass.geTid());
                        goOver.putExtra("title", itemDetailsClass.geTtitle());
                        goOver.putExtra("image", itemDetailsClass.geTslideImages().get(0));
                        goOver.putExtra("details", itemDetailsClass.geTdescription());

                        startActivity(goOver);
                    }

                });
            } else {
                makeOfferBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The call button and the bottom bar are hidden while the sheet is open,
                        // and both sheet buttons restore them.
                        fab.setVisibility(View.GONE);
                        bottom_lin.setVisibility(View.GONE);

                        View sheetView = LayoutInflater.from(MarketDetailsActivity.this).inflate(R.layout.bottomsheet_mkt_details_activity, mBottomSheetLayout, false);
                        final EditText amountTxt = sheetView.findViewById(R.id.msg_edit);
                        final EditText phoneTxt = sheetView.findViewById(R.id.phone_edit);
                        Button sendButton = sheetView.findViewById(R.id.send_btn);
                        Button cancelButton = sheetView.findViewById(R.id.cancel_btn);

                        // NumberTextWatcher is attached to the amount field; the send handler
                        // passes the text through removeCommas before checking and sending it.
                        amountTxt.addTextChangedListener(new NumberTextWatcher(amountTxt));

                        sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String amount_offered = amountTxt.getText().toString();
                                amount_offered = CommonUtilities.removeCommas(amount_offered);
                                String phone_entered  = phoneTxt.getText().toString();

                                String user_id      = Preferences.getInstance(MarketDetailsActivity.this).getUserId();
                                String realResId    = listingExtra.id;

                                // An offer is sent only when the amount has at least 3 characters
                                // and the phone at least 10. For example, 500 with a 10-digit
                                // phone is sent, while 50 shows Incorrect Values.
                                if(amount_offered.length()>=3 && phone_entered.length()>=10){
                                    performSendOrder(user_id,realResId,amount_offered,phone_entered);
                                }else{
                                    Toast.makeText(MarketDetailsActivity.this, "Incorrect Values", Toast.LENGTH_SHORT).show();
                                }


                                // The sheet closes and the hidden views come back whether or not
                                // the values passed, so an invalid entry has to be typed again.
                                mBottomSheetLayout.dismissSheet();
                                fab.setVisibility(View.VISIBLE);
                                CommonUtilities.hideKeyboard(MarketDetailsActivity.this);
                                bottom_lin.setVisibility(View.VISIBLE);

                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBottomSheetLayout.dismissSheet();

                                fab.setVisibility(View.VISIBLE);
                                CommonUtilities.hideKeyboard(MarketDetailsActivity.this);

                                bottom_lin.setVisibility(View.VISIBLE);
                            }

                        });
                        mBottomSheetLayout.showWithSheetView(sheetView);
                    }

                });
            }
        }


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials through CommonUtilities with the listing's own number rather than the
                // telephone field. It then logs a CallMarket select event through the analytics
                // object on HomeActivity.sInstance, so it expects that instance to be set.
                CommonUtilities.makePhoneCall(MarketDetailsActivity.this,listingExtra.telephone);


                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, id );
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CallMarket");
                HomeActivity.sInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


            }
        });


        commentBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // if user is logged in, process comment
                if (Preferences.getInstance(MarketDetailsActivity.this).getUserId().length() > 0) {


                    final SliderClass sliderObj = (SliderClass) v.getTag();


                    Intent feedbackActivity = new Intent(MarketDetailsActivity.this, MarketCommentActivity.class);
                    // Sends the same item fields that the offers screen receives, read from
                    // itemDetailsClass.
                    feedbackActivity.putExtra("id", itemDetailsClass.geTid());
                    feedbackActivity.putExtra("title", itemDetailsClass.geTtitle());
                    feedbackActivity.putExtra("image", itemDetailsClass.geTslideImages().get(0));
                    feedbackActivity.putExtra("details", itemDetailsClass.geTdescription());
                    startActivity(feedbackActivity);


                } else {
                    Toast.makeText(MarketDetailsActivity.this, MarketDetailsActivity.this.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), Toast.LENGTH_LONG).show();
                    Intent loginActivity = new Intent(MarketDetailsActivity.this, LoginActivity.class);
                    startActivity(loginActivity);
                }

            }
        });


        final LinearLayoutManager myLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(myLayoutManager);
        layout_manager = myLayoutManager;

        addSlidersToViewPager();
        // On a fresh instance itemDetailsClass is still null at this point, so
        // performListingDetails builds the details; a signed-out user is passed as unknown.
        if (itemDetailsClass == null) {
            performListingDetails(mPreferences.getUserId().length()>0?mPreferences.getUserId():"unknown", "" + latitude, "" + longitude,this.id);
        } else {
            adapter = new DetailsMarketAdapter(this, itemDetailsClass, 2);
            recyclerView.setAdapter(adapter);
        }

        // Returning false leaves every touch to the RecyclerView's own handling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });



        // Loads the listing photo once more, this time with ic_empty as a placeholder and no size
        // override.
        String url = listingExtra.photo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Glide.with(this).load(url).placeholder(R.drawable.ic_empty).into(mainImage);

        } else {
            Uri imageUri = Uri.parse(url);

            RequestCreator creatorMaker = Picasso.get().load(imageUri);

            creatorMaker.into(mainImage, new Callback() {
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




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }




    /**
     * Home just finishes. Share and favourite each log an analytics event through
     * HomeActivity.sInstance after doing their work.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int itemId = item.getItemId();

        if(itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_share) {

            // sharingIntent is built in onCreate only when the listingItem extra was present.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

            Bundle params = new Bundle();

            params.putString(FirebaseAnalytics.Param.ITEM_ID, id );
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share info");

            HomeActivity.sInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
            return true;
        }


        else if (itemId == R.id.action_add_fav) {

            // The snackbar appears only when CommonUtilities reports that the listing was added,
            // while the event is logged either way.
            boolean addedToFav = CommonUtilities.addToFavoritesMartket(this,listingExtra);

            if(addedToFav){
                Snackbar.make(coordinator_main, this.getResources().getString(R.string.Successfully_added), Snackbar.LENGTH_SHORT).show();
            }

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, id );
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Favorite");
            HomeActivity.sInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            return true;
        }



        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For CALL_REQUEST, this calls checkCallPermissions again only when both results are
        // granted and a number is set; that second pass finds the permissions and places the call.
        // Other request codes fall through without any action.
        switch (requestCode) {
            case CALL_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        ) {

                    if(telephone !=null) {
                        checkCallPermissions(telephone);
                    }

                }
                return;
            }
        }
    }


    /**
     * Builds the details model from listingExtra and this activity's fields, then attaches a new
     * DetailsMarketAdapter and hides both progress spinners.
     */
    public void performListingDetails(String user_id, final String latitude, final String longitude, final String itemId) {


        itemDetailsClass = new ItemDetailsClass();



        SliderImagesList      = new ArrayList<>();

        String image_url         = listingExtra.photo;

        SliderImagesList.add(image_url); //add master url
        // ServicesListClass.detailSliders is a shared static list; it is cleared and refilled so
        // it holds just this listing's photo.
        ServicesListClass.detailSliders.clear();
        ServicesListClass.detailSliders.addAll(SliderImagesList);
        addSlidersToViewPager();


        itemDetailsClass.seTtitle(listingExtra.title);
        itemDetailsClass.seTdescription(listingExtra.content);

        // For a comment_count of 3, the summary is 3, then a space, then the Comment string.
        String comm_num   = listingExtra.comment_count+"";
        String commentsSummary;
        if (comm_num.equalsIgnoreCase("1")) {
            commentsSummary =  comm_num + " " + getResources().getString(R.string.Comment);
        }else{
            commentsSummary =  comm_num + " " + getResources().getString(R.string.Comment);
        }
        // The subdescription is the listing type in upper case.
        itemDetailsClass.seTsubdescription(listingExtra.tagval.toUpperCase()); //type
        itemDetailsClass.seTforecastType("");
        itemDetailsClass.seTforecastTemperature("");
        itemDetailsClass.seTwhyWeLike("");
        itemDetailsClass.seTbannerText("");
        itemDetailsClass.seTbannerImage("");


        // The map entry carries the listing's id, title, photo, content, location with the email
        // appended on a new line, type, coordinates and price.
        mapObj = new SliderClass(listingExtra.id,listingExtra.title,listingExtra.photo,listingExtra.content,listingExtra.location+"\nEmail: "+listingExtra.email,listingExtra.tagval,listingExtra.longitude,listingExtra.latitude,listingExtra.price);


        // After this point, receiver and telephone hold empty strings rather than the listing's
        // values.
        receiver       = "";
        telephone      = "";




        String negotiableSt = "";

        // A negotiable value of 1 shows Negotiable; any other value, such as 0, shows
        // Non-negotiable.
        if(listingExtra.negotiable==1){
            negotiableSt = getResources().getString(R.string.Negotiable);
        }else{
            negotiableSt = getResources().getString(R.string.Non_negotiable);
        }





        // The summary's first text holds the posting time, the seller email and the negotiability
        // text on separate lines, and its second text is the comment summary.
        reviewsSummary = new SimpleItemClass("1", listingExtra.time+"\nEmail: "+listingExtra.email+"\n"+negotiableSt, commentsSummary, "photo1", "type",0);
        reviewsList = new ArrayList<>();


        // This id is the intent's id extra, which the offers and comment screens receive through
        // geTid.
        itemDetailsClass.seTid(this.id);
        itemDetailsClass.seTslideImages(SliderImagesList);
        itemDetailsClass.setMapDetails(mapObj);

        itemDetailsClass.setPagerTitles(pagerTitles);
        itemDetailsClass.seTamenityLists(amenityLists);

        itemDetailsClass.seTreviewsSummary(reviewsSummary);
        itemDetailsClass.seTreviewsList(reviewsList);
        itemDetailsClass.setPhotoslist(photoslist);
        itemDetailsClass.seTtoKnowList(toKnowList);


        adapter = new DetailsMarketAdapter(this, itemDetailsClass, 2);
        recyclerView.setAdapter(adapter);

        // Both spinners are hidden once the adapter is set.
        loading.setVisibility(View.GONE);
        mprogress2.setVisibility(View.GONE);

    }


    /**
     * Submits one offer in the background through an AddOfferTask, which is stored in
     * mAddOfferTask. Arguments go to execute in the order user id, listing id, amount, phone. A
     * failed request offers a retry that calls this method again with the same values.
     */
    public void performSendOrder(final String user_id,final String realResId,String amount, String phone_entry) {

        final String amount_offered = amount;
        final String phone_entered = phone_entry;

        mAddOfferTask = new AddOfferTask() {

            @Override
            protected void onPostExecute(String result) {
                // Dismissed before the result is handled, so the progress dialog does not stay
                // over the toast or the retry dialog.
                if (progressDialog1 != null) progressDialog1.dismiss();
                // The literal "error" marks a failed request. Any other result must be JSON whose
                // "status" is "1" on success. A parse failure is logged and shown to the user as a
                // failed request.
                if (!result.equalsIgnoreCase("error")) {
                    try {
                        //Retrieving your data from server.
                        final JSONObject json = new JSONObject(result);
                        final String responseCode = json.getString("status");

                        // Only a status of 1 counts as success; any other status shows the failure
                        // toast.
                        if(responseCode.equalsIgnoreCase("1")){
                            Toast.makeText(MarketDetailsActivity.this, MarketDetailsActivity.this.getResources().getString(R.string.Your_request_was_successful), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(MarketDetailsActivity.this, MarketDetailsActivity.this.getResources().getString(R.string.Failed_to_execute_your_request), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException err) {
                        Log.d("gettingjson", err.toString());
                        Toast.makeText(MarketDetailsActivity.this, MarketDetailsActivity.this.getResources().getString(R.string.Failed_to_execute_your_request), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The error result gets a non-cancelable dialog. Try again re-sends the same
                    // offer, and Cancel just closes the dialog.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MarketDetailsActivity.this);
                    dialogBuilder.setMessage(MarketDetailsActivity.this.getResources().getString(R.string.Failed_check_your_internet_connection));
                    dialogBuilder.setPositiveButton(MarketDetailsActivity.this.getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // A new task is built by this call because an AsyncTask instance can
                            // execute only once.
                            performSendOrder(user_id,realResId,amount_offered,phone_entered); //retry
                        }
                    });
                    dialogBuilder.setNegativeButton(MarketDetailsActivity.this.getResources().getString(R.string.action_cancel), null);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();
                }

            }

            @Override
            protected void onPreExecute() {
                // The progress dialog is indeterminate and cancelable; cancelling it calls
                // cancel(true) on the task and shows a toast.
                progressDialog1 = ProgressDialog.show(MarketDetailsActivity.this, "", "sending...", true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mAddOfferTask != null) {
                            mAddOfferTask.cancel(true);
                            Toast.makeText(MarketDetailsActivity.this, MarketDetailsActivity.this.getResources().getString(R.string.action_cancel), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        mAddOfferTask.execute(user_id,realResId,amount_offered,phone_entered);
    }

}
