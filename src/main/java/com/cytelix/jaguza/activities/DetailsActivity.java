/*
 * Shows the details of one listing passed in the launching intent. The media type, read from the
 * first line of the listing's type, decides the header image and which buttons appear: text,
 * image, youtube, video or audio. The details list is built locally from the same listing by
 * performListingDetails. Video and audio files are fetched by the inner DownloadFileFromURL task,
 * which saves them under fixed folders, sends percentages through mHandler to the progress ring
 * and shows the play button on success. Later opens find the saved file through resolveFilePath
 * and getVideoId and play it on the device instead of offering a download. The toolbar menu adds
 * the listing to favorites or shares it, the floating button opens street view, and
 * checkCallPermissions places a phone call once permission is granted.
 */
package com.cytelix.jaguza.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.PlayingVideo;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.DetailsActivityRecyclerViewAdapter;
import com.cytelix.jaguza.adapters.DetailsImageSlideAdapter;
import com.cytelix.jaguza.asynchtasks.LoadItemDetails;
import com.cytelix.jaguza.asynchtasks.SendChatMsg;
import com.cytelix.jaguza.asynchtasks.SendFeedbackTask;
import com.cytelix.jaguza.classes.ItemDetailsClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.classes.SimpleItemClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.classes.VideoInfo;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.CirclePageIndicator;
import com.cytelix.jaguza.util.Preferences;
import com.cytelix.jaguza.util.RateTextCircularProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The views are all bound in onCreate, and the click handlers, the download task and the menu
 * handlers read them afterwards. listingExtra is set from the intent and used from the end of
 * onCreate onward, so every later step needs the listingItem extra to have been present.
 */
public class DetailsActivity extends AppCompatActivity {
    private static final String TAG = "DetailsActivity";
    ImageView imgAction;
    RecyclerView.LayoutManager layout_manager;
    LinearLayout bottom_lin;
    ProgressBar loading;
    Button btnclose;
    RateTextCircularProgressBar mRateTextCircularProgressBar;
    boolean stopSliding = false;
    private Runnable animateViewPager;
    AsyncTask<String, String, String> taskDownload;
    /**
     * Last percentage delivered to mHandler, from 0 to 100 as computed in doInBackground.
     */
    int progress = 0;
    /**
     * Each message sets the ring to msg.what, the download percentage. The main image is shown
     * once it reaches 100.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRateTextCircularProgressBar.setProgress(msg.what);
            progress = msg.what;
            if(progress >= 100)  mainImage.setVisibility(View.VISIBLE);
            super.handleMessage(msg);
        }
    };
    DetailsActivityRecyclerViewAdapter adapter;
    ProgressBar mprogress2;
    RelativeLayout refresh_rel, main_layout;
    Button refreshbtn;
    public Preferences mPreferences;
    String typeval;
    Toolbar toolbar;
    CoordinatorLayout coordinator_main;
    CollapsingToolbarLayout collapsing_container;
    CirclePageIndicator mIndicator;
    RecyclerView recyclerView;
    ResizableImageView mainImage;
    ArrayList<SliderClass> arrayList;
    private Handler sliderhandler;
    ArrayList<String> SliderImagesList;
    DetailsImageSlideAdapter slideradapter;
    AppBarLayout myAppBarLayout;
    FloatingActionButton fab;
    private SliderClass listingExtra;
    /**
     * Set true in onStart and false in onPause and onStop. onResume does not set it again, so
     * after a pause it stays false until the next onStart.
     */
    public static boolean active = false;
    private String rec_type, user_id;
    public String image;
    SliderClass mDataObject;
    /**
     * Points at the most recently created instance, which getPreferences reads, so onCreate must
     * have run before any call to getPreferences.
     */
    public static DetailsActivity sInstance;
    public String id;
    public String title;
    public String details;
    Intent sharingIntent;
    /**
     * Static access to the preferences of the newest screen, through sInstance.
     */
    public static Preferences getPreferences() {
        return sInstance.mPreferences;
    }
    private static final long ANIM_VIEWPAGER_DELAY = 3000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 6000;
    SimpleItemClass reviewsSummary;
    ArrayList<ArrayList<SimpleItemClass>> amenityLists;
    ArrayList<String> pagerTitles;
    ArrayList<SimpleItemClass> reviewsList;
    ArrayList<String> photoslist;
    ArrayList<String> toKnowList;
    SendFeedbackTask mSendFeedbackTask;
    SendChatMsg mSendChatMsg;
    ProgressDialog pleaseWaitDialog;
    LoadItemDetails mLoadItemDetails;
    /**
     * latitude and longitude hold the device position from GPSTracker and are passed as strings to
     * performListingDetails. itemlatitude and itemlongitude come from the intent and are sent to
     * the street view screen.
     */
    double latitude, itemlatitude;
    double longitude, itemlongitude;
    ItemDetailsClass itemDetailsClass;
    /**
     * Request code for the call permissions; onRequestPermissionsResult acts only on this value.
     */
    public static final int CALL_REQUEST = 106;
    private BottomSheetLayout mBottomSheetLayout;
    private String telephone, receiver, acctype;
    SliderClass mapObj;

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Passes LOCAL_PATH to Uri.parse as it stands and hands it to any ACTION_VIEW handler,
     * labelled video/mp4 whatever the file holds.
     */
    public static void playAudio(Context context, String LOCAL_PATH) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setDataAndType(Uri.parse(LOCAL_PATH), "video/mp4");
        context.startActivity(videoIntent);
    }

    /**
     * Wraps the file in a content URI from the FileProvider whose authority is the package name
     * plus ".provider" and grants the viewer read access. On newer Android versions, sharing a
     * plain file URI with another app is refused. getUriForFile throws IllegalArgumentException
     * when the path lies outside the provider's configured roots.
     */
    public static void playVideo(Context context, String LOCAL_PATH) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(LOCAL_PATH)), "video/mp4");
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(videoIntent);
    }

    /**
     * Maps the media type in the first entry to its download folder and returns folder + "/" +
     * displayName, but only when that file exists; otherwise it returns null. Unknown types use
     * the video folder, as doInBackground does when choosing where to save. Example: {"audio"}
     * with "42.mp3" returns the audios path if 42.mp3 is there.
     */
    public static String resolveFilePath(String[] type_resp_Arr, String displayName) {
        if (type_resp_Arr[0].equalsIgnoreCase("image")) {
            String pathName = DownloadFileFromURL.DEFAULT_IMAGE_ROOT + "/" + displayName;
            File mFile = new File(DownloadFileFromURL.DEFAULT_IMAGE_ROOT, displayName);
            return mFile.exists()?pathName:null;
        } else if (type_resp_Arr[0].equalsIgnoreCase("video")) {
            String pathName = DownloadFileFromURL.DEFAULT_VIDEO_ROOT + "/" + displayName;
            File mFile = new File(DownloadFileFromURL.DEFAULT_VIDEO_ROOT, displayName);
            return mFile.exists()?pathName:null;
        } else if (type_resp_Arr[0].equalsIgnoreCase("audio")) {
            String pathName = DownloadFileFromURL.DEFAULT_AUDIO_ROOT + "/" + displayName;
            File mFile = new File(DownloadFileFromURL.DEFAULT_AUDIO_ROOT, displayName);
            return mFile.exists()?pathName:null;
        } else if (type_resp_Arr[0].equalsIgnoreCase("document")) {
            String pathName = DownloadFileFromURL.DEFAULT_DOCUMENT_ROOT + "/" + displayName;
            File mFile = new File(DownloadFileFromURL.DEFAULT_DOCUMENT_ROOT, displayName);
            return mFile.exists()?pathName:null;
        } else {
            String pathName = DownloadFileFromURL.DEFAULT_VIDEO_ROOT + "/" + displayName;
            File mFile = new File(DownloadFileFromURL.DEFAULT_VIDEO_ROOT, displayName);
            return mFile.exists()?pathName:null;
        }
    }

    /**
     * Sets the header image from typeval. For image it loads the first URL of the shared
     * ServicesListClass.detailSliders list, so that list must hold at least one entry. The other
     * types only set a placeholder drawable. typeval is set in onCreate only when the intent
     * carries listingItem.
     */
    public void addSlidersToViewPager() {
        String imageUrl = null;
        if (typeval.equalsIgnoreCase("text")) {
            mainImage.setVisibility(View.VISIBLE);
            mainImage.setImageResource(R.drawable.ic_empty);
        } else if (typeval.equalsIgnoreCase("image")) {
            mainImage.setVisibility(View.VISIBLE);
            imageUrl = ServicesListClass.detailSliders.get(0);
            // Glide is used on API level 10 and above, and Picasso only below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                try {
                    // The width and height come from integer resources, so the decoded bitmap is
                    // sized to those values rather than to the full source image.
                    Glide.with(this).load(imageUrl)
                            .override(getResources().getInteger(R.integer.img_width),
                                    getResources().getInteger(R.integer.img_height))
                            .into(mainImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Uri resources_url = Uri.parse(imageUrl);

                RequestCreator creator = Picasso.get().load(resources_url);
                        creator.resize(R.integer.img_width, R.integer.img_height);
                creator.into(mainImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // A failed Picasso load leaves the empty placeholder in
                                        // place of a broken image.
                                        mainImage.setImageResource(R.drawable.ic_empty);
                                    }
                });
            }
        } else if (typeval.equalsIgnoreCase("audio")) {
            mainImage.setImageResource(R.drawable.audio_placeholder);
        } else if (typeval.equalsIgnoreCase("video")) {
            mainImage.setImageResource(R.drawable.placeholder);
        } else if (typeval.equalsIgnoreCase("document")) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Article details screen");
        // The locale is replaced before setContentView, so the layout inflates with strings in the
        // language saved in Preferences.
        String languageToLoad = Preferences.getInstance(DetailsActivity.this).getLanguage();
        Locale locale = new Locale(languageToLoad);
        Resources resources_temp = this.getResources();
        DisplayMetrics dm = resources_temp.getDisplayMetrics();
        Configuration configuration = resources_temp.getConfiguration();
        configuration.locale = locale;
        resources_temp.updateConfiguration(configuration, dm);

        setContentView(R.layout.details_activity);
        // Publishes this instance for the static getPreferences accessor.
        DetailsActivity.sInstance = this;
        mPreferences = new Preferences(this);

        toolbar = (Toolbar) findViewById(R.id.technique_four_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        user_id = Preferences.getInstance(DetailsActivity.this).getUserEmail();
        acctype = Preferences.getInstance(DetailsActivity.this).getAccType();
        rec_type = "normaluser";
        fab = (FloatingActionButton) findViewById(R.id.fab);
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
        mBottomSheetLayout = findViewById(R.id.bottom_sheet);
        Intent intent = getIntent();

        // The list extra is read once to test for null and again to use it. Its first item becomes
        // listingExtra, so the list must hold at least one item.
        if(intent != null && (ArrayList<SliderClass>) intent.<SliderClass>getParcelableArrayListExtra("listingItem") != null) {
            ArrayList<SliderClass> mReceivedItems = (ArrayList<SliderClass>) intent.<SliderClass>getParcelableArrayListExtra("listingItem");
            listingExtra = mReceivedItems.get(0);
            String more_desc = listingExtra.more_desc;
            Log.d("extraval", "_"+mReceivedItems.size()+"_"+more_desc);
            // more_desc holds the receiver on the first line and the telephone on the second
            String [] _tel = more_desc.split("\n");
            // With fewer than two lines, receiver and telephone both stay null.
            if(_tel.length >= 2) {
                receiver = _tel[0];
                telephone = _tel[1];
            }
            this.id = intent.getStringExtra("id");
            this.title = intent.getStringExtra("title");
            this.details = intent.getStringExtra("details");
            this.image = intent.getStringExtra("image");
            // Fallback coordinates used only when the intent lacks these extras.
            this.itemlatitude = intent.getDoubleExtra("latitude", 0.332154545);
            this.itemlongitude = intent.getDoubleExtra("longitude", 32.5745454);

            // Only item_name and description of this object are read below, to build the share
            // text.
            mDataObject = new SliderClass(id, title, image, details, "more", "type", 0.0, 0.0, 0);

            // Built once here and reused each time the share menu item is chosen.
            sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = mDataObject.item_name + "\n" + mDataObject.description;
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "JAGUZA");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            // type is newline-separated text. Its first entry is the media type used by every
            // branch on this screen, and performListingDetails reads entries 0 to 2 of the same
            // split, so type needs at least three lines.
            String [] type_resp_Arr = listingExtra.type.split("\n");
            typeval = type_resp_Arr[0];
            // Sets the same placeholders as addSlidersToViewPager, which runs again later through
            // performListingDetails and overwrites them.
            if(typeval.equalsIgnoreCase("text")) {
                mainImage.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.ic_empty);
            } else if (typeval.equalsIgnoreCase("image")) {
                mainImage.setVisibility(View.VISIBLE);
            } else if (typeval.equalsIgnoreCase("audio")) {
                mainImage.setImageResource(R.drawable.audio_placeholder);
            } else if (typeval.equalsIgnoreCase("video")) {
                mainImage.setImageResource(R.drawable.placeholder);
            } else if (typeval.equalsIgnoreCase("document")) {
            }
        }

        boolean canGetLocation = false;
        GPSTracker gps = new GPSTracker(this);
        canGetLocation = gps.canGetLocation();
        try {
            // Both branches read the tracker's values, so the position is zeroed only when
            // GPSTracker throws.
            if (canGetLocation) {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();
            } else {
                longitude = gps.getLongitude();
                latitude = gps.getLatitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
            longitude = 0;
            latitude = 0;
        }

        // A single space gives the collapsing bar a blank title instead of the activity label.
        collapsing_container.setTitle(" ");
        // Opens street view at the listing's coordinates and logs SELECT_CONTENT through
        // HomeActivity.sInstance, so that activity's instance must exist when this is tapped.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DetailsActivity.this, "StreetView!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(DetailsActivity.this, StreetViewMapActivity.class);
                intent.putExtra("latitude", itemlatitude);
                intent.putExtra("longitude", itemlongitude);
                startActivity(intent);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "StreetView");
                HomeActivity.sInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        });

        LinearLayoutManager linear_layout_manager = new LinearLayoutManager(this);
        layout_manager = linear_layout_manager;

        recyclerView.setLayoutManager(linear_layout_manager);
        // The indicator radius is 2 dp converted to pixels; on a density 3.0 screen this gives 6
        // px.
        final float density = getResources().getDisplayMetrics().density;
        mIndicator.setRadius(2 * density);

        // This is the same list object, not a copy, so the clear and addAll in
        // performListingDetails change what it holds.
        ArrayList<String> copyImages = ServicesListClass.detailSliders;
        if(copyImages != null && copyImages.size() != 0) {
            addSlidersToViewPager();
        }

        // On a fresh instance nothing has set itemDetailsClass yet, so the details are built by
        // performListingDetails.
        if(itemDetailsClass != null) {
            adapter = new DetailsActivityRecyclerViewAdapter(DetailsActivity.this, itemDetailsClass, 2);
            recyclerView.setAdapter(adapter);
        } else {
            String userid = mPreferences.getUserId();
            // An empty stored user id is replaced by "unknown" before the call.
            if(userid.length() > 0) userid = mPreferences.getUserId(); else userid = "unknown";
            performListingDetails(userid, latitude+"", longitude+"", id);
        }

        // Returning false leaves each touch to the list's own scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mRateTextCircularProgressBar = (RateTextCircularProgressBar) findViewById(R.id.rate_progress_bar);
        btnclose = (Button) findViewById(R.id.btn_cancel);
        imgAction = (ImageView) findViewById(R.id.img_action);
        // Both buttons share this task. An AsyncTask runs only once, so a finished or cancelled
        // task is replaced before the next execute.
        taskDownload = new DownloadFileFromURL();

        // Both buttons carry the listing as their tag, and the click handlers read it back from
        // the clicked view.
        imgAction.setTag(listingExtra);
        btnclose.setTag(listingExtra);

        // The listing's longitude value is cast to long and formatted as the size label; for
        // example, 1536.0 shows "1.5 KB".
        btnclose.setText(readableFileSize((long) listingExtra.longitude));
        // Not selected is the idle state showing the download icon; selected means a download was
        // started.
        btnclose.setSelected(false);
        // Final copy so the anonymous click handlers and the later type branch can use the button.
        final Button btn = btnclose;

        // The ring's range matches the 0 to 100 percentages published by the download task.
        mRateTextCircularProgressBar.setMax(100);
        mRateTextCircularProgressBar.clearAnimation();

        // In order: youtube opens the player, an existing local file plays on the device, and
        // otherwise video or audio toggles between starting and cancelling the download.
        imgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SliderClass response = (SliderClass) v.getTag();
                String [] typeResp = response.type.split("\n");
                // Local files are named by item id plus the extension of the image URL. For
                // example, id "42" with ".../clip.mp4" gives "42.mp4", the same name the download
                // saves under. The URL must contain a dot, or substring(-1) throws.
                String displayName = response.item_id+response.image.substring(response.image.lastIndexOf("."));
                String localPath = resolveFilePath(typeResp, displayName);
                Log.d("postTYPE", typeResp[0]+"_type");
                // The YouTube id travels in description and counter is sent as the type extra,
                // both turned into strings.
                if (typeResp[0].equalsIgnoreCase("youtube")) {
                    Intent intent = new Intent(DetailsActivity.this, PlayingVideoActivity.class);
                    intent.putExtra("name", response.item_name);
                    intent.putExtra("id", response.item_id);
                    intent.putExtra("type", response.counter+"");
                    intent.putExtra("VIDEO_ID", response.description+"");
                    startActivity(intent);
                } else if (localPath != null) {
                    // A MediaStore match is played through PlayingVideo with a content URI.
                    // Without a match, the file's content URI from the app's FileProvider is
                    // handed to any ACTION_VIEW handler.
                    VideoInfo video = getVideoId(DetailsActivity.this, localPath);
                    if(video != null) {
                        int vi = video.getId();
                        int d = video.getDuration();

                        Intent intent = new Intent(DetailsActivity.this, PlayingVideo.class);
                        // Appends the MediaStore row id to the external video URI, for example
                        // .../video/media/57.
                        String url = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + vi;
                        intent.putExtra("uri", url);
                        intent.putExtra("duration", d);
                        startActivity(intent);
                    } else {
                        playVideo(DetailsActivity.this, localPath);
                    }
                } else {
                    // Only video and audio can be downloaded; other types with no local file do
                    // nothing here.
                    if(typeResp[0].equalsIgnoreCase("video") ||
                            typeResp[0].equalsIgnoreCase("audio")) {
                        btn.setSelected(!btn.isSelected());
                        if (btn.isSelected()) {
                            Drawable mIconActionDownload = CommonUtilities.resolveDrawableAlias(DetailsActivity.this, R.drawable.cancel_download);
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, mIconActionDownload, null, null);
                            String serverPath = response.image;
                            String ext = serverPath.substring(serverPath.lastIndexOf("."));

                            Log.d("displayName_downloading", ext);

                            try {
                                if (taskDownload.getStatus() != AsyncTask.Status.PENDING) {
                                    taskDownload = new DownloadFileFromURL();
                                }
                                // The parameters are the URL, the file name and the full type
                                // text, matching f_url[0], [1] and [2] in doInBackground.
                                taskDownload.execute(new String[]{serverPath, response.item_id+ext, response.type});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Drawable mIconActionDownload = CommonUtilities.resolveDrawableAlias(DetailsActivity.this, R.drawable.download);
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, mIconActionDownload, null, null);
                            mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                            try {
                                // cancel(true) interrupts the worker thread, and the chunk loop
                                // stops at its next isCancelled check. A cancelled AsyncTask calls
                                // onCancelled instead of onPostExecute, so no failure toast is
                                // shown.
                                taskDownload.cancel(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        // Runs the same steps as the imgAction handler above, for a tap on the size button.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SliderClass response = (SliderClass) v.getTag();
                String [] typeResp = response.type.split("\n");
                String displayName = response.item_id + response.image.substring(response.image.lastIndexOf("."));
                String localPath = resolveFilePath(typeResp, displayName);
                Log.d("postTYPE", typeResp[0]+"_type");
                if (typeResp[0].equalsIgnoreCase("youtube")) {
                    Intent intent = new Intent(DetailsActivity.this, PlayingVideoActivity.class);
                    intent.putExtra("name", response.item_name);
                    intent.putExtra("id", response.item_id);
                    intent.putExtra("type", response.counter+"");
                    intent.putExtra("VIDEO_ID", response.description+"");
                    startActivity(intent);
                } else if (localPath != null) {
                    VideoInfo video = getVideoId(DetailsActivity.this, localPath);
                    if(video != null) {
                        int vi = video.getId();
                        int d = video.getDuration();

                        Intent intent = new Intent(DetailsActivity.this, PlayingVideo.class);
                        String url = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + vi;
                        intent.putExtra("uri", url);
                        intent.putExtra("duration", d);
                        startActivity(intent);
                    } else {
                        playVideo(DetailsActivity.this, localPath);
                    }
                } else {
                    if(typeResp[0].equalsIgnoreCase("video") ||
                            typeResp[0].equalsIgnoreCase("audio")) {
                        btn.setSelected(!btn.isSelected());
                        if (btn.isSelected()) {
                            Drawable mIconActionDownload = CommonUtilities.resolveDrawableAlias(DetailsActivity.this, R.drawable.cancel_download);
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, mIconActionDownload, null, null);
                            String serverPath = response.image;
                            String ext = serverPath.substring(serverPath.lastIndexOf("."));

                            Log.d("displayName_downloading", ext);

                            try {
                                if (taskDownload.getStatus() != AsyncTask.Status.PENDING) {
                                    taskDownload = new DownloadFileFromURL();
                                }
                                taskDownload.execute(new String[]{serverPath, response.item_id+ext, response.type});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Drawable mIconActionDownload = CommonUtilities.resolveDrawableAlias(DetailsActivity.this, R.drawable.download);
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, mIconActionDownload, null, null);
                            mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                            try {
                                taskDownload.cancel(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Picks the initial header and the visible button from the media type, after both handlers
        // are wired.
        SliderClass mType = listingExtra;
        String [] typeResp = mType.type.split("\n");

        // Text listings have nothing to play or download, so both controls are hidden.
        if(typeResp[0].equalsIgnoreCase("text")) {
            btn.setVisibility(View.GONE);
            mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
            imgAction.setVisibility(View.INVISIBLE);
            mainImage.setImageResource(R.drawable.ic_empty);
        } else {
            String localPath = resolveFilePath(typeResp, mType.item_id +
                    mType.image.substring(mType.image.lastIndexOf(".")));
            // A file already downloaded shows only the play button. The header uses MediaStore's
            // micro thumbnail when the file is indexed, and keeps its current image otherwise.
            if (localPath != null) {
                btn.setVisibility(View.GONE);
                imgAction.setVisibility(View.VISIBLE);
                VideoInfo video = getVideoId(DetailsActivity.this, localPath);
                if(video != null) {
                    int vi = video.getId();
                    video.getDuration();
                    Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(
                            getContentResolver(), vi,
                            MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    mainImage.setImageBitmap(thumb);
                }
            } else if (typeResp[0].equalsIgnoreCase("youtube")) {
                btn.setVisibility(View.GONE);
                imgAction.setVisibility(View.VISIBLE);
                String imgUrl = listingExtra.image;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    Glide.with(this).load(imgUrl)
                            .placeholder(R.drawable.ic_empty)
                            .into(mainImage);
                } else {
                    Uri resources_url = Uri.parse(imgUrl);
                    Picasso.get().load(resources_url).into(mainImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            mainImage.setImageResource(R.drawable.ic_empty);
                        }
                    });
                }
            } else {
                // Video and audio that are not yet saved show their placeholder header and, below,
                // the download button.
                if (typeResp[0].equalsIgnoreCase("video")) {
                    Log.d("postTYPE", typeResp[0]+"_type_"+mType.image);
                    displayImageVideo(this, mType.image, mainImage);
                } else if (typeResp[0].equalsIgnoreCase("audio")) {
                    displayImageAudio(this, mType.image, mainImage);
                }
                else {
                    displayImage(this, mType.image, mainImage);
                    imgAction.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);

                    mainImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailsActivity.this, FullScreenViewActivity.class);
                            intent.putExtra("name", "Slider");
                            intent.putExtra("image", listingExtra.image);
                            startActivity(intent);
                        }
                    });
                    // Returns early so the lines below, which show the download button, are
                    // skipped.
                    return;
                }
                // Reached only for video and audio without a local file; the size button acts as
                // the download control.
                imgAction.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads url into imageview with Glide, or with Picasso below API level 10, where a failed load
     * shows the empty placeholder. Any exception while starting the load is only printed.
     */
    public void displayImage(Context context, String url, final ImageView imageview) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                Glide.with(context).load(url).into(imageview);
            } else {
                Uri resources_url = Uri.parse(url);
                Picasso.get().load(resources_url).into(imageview, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        imageview.setImageResource(R.drawable.ic_empty);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the fixed audio placeholder; no request is made for url.
     */
    public void displayImageAudio(Context context, String url, final ImageView imageview) {
        try {
                imageview.setImageResource(R.drawable.audio_placeholder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes the view visible and loads url with Glide, passing the same URL again as the thumbnail
     * request. Below API level 10 it uses Picasso, and a failed load shows the video placeholder.
     */
    public void displayImageVideo(Context context, String url, final ImageView imageview) {
        imageview.setVisibility(View.VISIBLE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(context)
                        .load(url);
                Glide.with(context).load(url).thumbnail(thumbnailRequest).into(imageview);
            } else {
                Uri resources_url = Uri.parse(url);
                Picasso.get().load(resources_url).into(imageview, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        imageview.setImageResource(R.drawable.placeholder);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every MediaStore video whose file path contains the downloads/videos folder, newest
     * first by DATE_TAKEN. It returns the first one whose display name equals the file name of
     * videoPath, or null when none match.
     */
    public VideoInfo getVideoId(Context context, String videoPath) {
        int id = -1;
        // Splits the path at its last slash. For example, ".../videos/42.mp4" gives the folder
        // ".../videos/" and the name "42.mp4", which is compared with DISPLAY_NAME.
        String videoPathExel = videoPath.substring(0, videoPath.lastIndexOf("/")+1);
        String displayName = videoPath.substring(videoPath.lastIndexOf("/")+1);

        Log.d("LoadingFiles", videoPathExel+"___"+displayName);
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION};
        // LIKE with % on both sides matches any indexed path containing the downloads videos
        // folder.
        String selection = MediaStore.Video.Media.DATA +" like?";
        String[] selectionArgs = new String[] {"%JAGUZA/downloads/videos%"};
        String sortOrder = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
        ArrayList videoList = new ArrayList();
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs,
                sortOrder);
        while (cursor.moveToNext()) {
            // Column indexes follow the order of the projection: id, display name, duration.
            id = cursor.getInt(0);
            String dispName = cursor.getString(1);
            int dur = cursor.getInt(2);
            videoList.add(new VideoInfo(id, dispName, dur, false));
            Log.d("LoadingFiles", dispName+":"+dur);
        }

        // The cursor is closed before matching, and the search then runs over the copied list.
        cursor.close();

        VideoInfo vInfo = null;

        for(VideoInfo vDetails : (ArrayList<VideoInfo>) videoList) {
            if(vDetails.getTitle().equals(displayName)) {
                vInfo = vDetails;
                break;
            }
        }

        return vInfo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only asks the runtime to collect; it may do nothing.
        System.gc();
    }

    /**
     * Home finishes the screen, and favorite and share log an analytics event through
     * HomeActivity.sInstance. Other ids go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_add_fav) {
            // The snackbar appears only when addToFavorites returns true, but the event is logged
            // either way.
            if(CommonUtilities.addToFavorites(DetailsActivity.this, listingExtra)) {
                Snackbar.make(coordinator_main, DetailsActivity.this.getResources().getString(R.string.Successfully_added), Snackbar.LENGTH_SHORT).show();
            }

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Favorite");
            HomeActivity.sInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            return true;
        } else if(itemId == R.id.action_share) {
            // Uses the share intent built in onCreate with the listing's name and description.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share info");
            HomeActivity.sInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only CALL_REQUEST is handled. Index 0 is CALL_PHONE and index 1 is READ_PHONE_STATE, the
        // order used in checkCallPermissions. Once both are granted, checkCallPermissions runs
        // again with the stored number and now places the call.
        switch (requestCode) {
            case CALL_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (telephone != null) {
                        checkCallPermissions(telephone);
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
     * Builds the details from listingExtra alone, with no network request. It replaces the shared
     * slider list with the listing's image, refreshes the header, fills itemDetailsClass, attaches
     * a new adapter and hides both spinners.
     */
    public void performListingDetails(String userid, String latitude, String longitude, String id) {
        itemDetailsClass = new ItemDetailsClass();
        SliderImagesList = new ArrayList<>();
        SliderImagesList.add(listingExtra.image);

        // detailSliders is a static shared list, so it is cleared first; addSlidersToViewPager
        // then finds this listing's image at index 0.
        ServicesListClass.detailSliders.clear();
        ServicesListClass.detailSliders.addAll(SliderImagesList);
        addSlidersToViewPager();

        itemDetailsClass.seTtitle(listingExtra.item_name);
        itemDetailsClass.seTdescription(listingExtra.description);

        // more_desc needs at least two lines, because telReceiver[1] is read for the reviews
        // summary.
        String [] telReceiver = listingExtra.more_desc.split("\n");
        String [] reactions = listingExtra.type.split("\n");
        // Takes the first three lines of type. For example, "image\n12\n3" gives like "image",
        // dislike "12" and comments "3", so comments_suf is "3 comments" and the subdescription is
        // "IMAGE"; a count of "1" gives "1 comment".
        String like = ""+reactions[0], dislike = ""+reactions[1], comments = ""+reactions[2];
        String comments_suf = comments + (comments.equalsIgnoreCase("1") ? " comment" : " comments");
        itemDetailsClass.seTsubdescription(like.toUpperCase());
        itemDetailsClass.seTforecastType("");
        itemDetailsClass.seTforecastTemperature("");
        itemDetailsClass.seTwhyWeLike("");
        itemDetailsClass.seTbannerText("");
        itemDetailsClass.seTbannerImage("");

        mapObj = listingExtra;

        // From here on telephone is the empty string rather than null. checkCallPermissions sets it
        // to the number it is given, so the retry after a grant dials that number.
        receiver = "";
        telephone = "";

        // The second line of more_desc and the comment label become the reviews summary shown by
        // the adapter.
        reviewsSummary = new SimpleItemClass("1", telReceiver[1], comments_suf, "photo1", "type", 0);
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

        adapter = new DetailsActivityRecyclerViewAdapter(DetailsActivity.this, itemDetailsClass, 2);
        recyclerView.setAdapter(adapter);
        loading.setVisibility(View.GONE);
        mprogress2.setVisibility(View.GONE);
    }

    /**
     * Stores tel and calls it if both CALL_PHONE and READ_PHONE_STATE are granted. Otherwise it
     * requests both under CALL_REQUEST, and onRequestPermissionsResult calls this method again
     * once they are granted.
     */
    public void checkCallPermissions(String tel) {
        telephone = tel;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {

            // try the first SIM slot, then fall back to the second one
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + telephone));
                callIntent.putExtra("com.android.phone.extra.slot", 0);
                startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // Reached only if the first startActivity throws, for example
                // ActivityNotFoundException when nothing handles ACTION_CALL.
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + telephone));
                    callIntent.putExtra("com.android.phone.extra.slot", 1);
                    startActivity(callIntent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE},
                    CALL_REQUEST);
        }
    }

    /**
     * Divides by 1024 once per step and formats with at most one decimal and thousands grouping.
     * For example, 1023 gives log ratio 0.9998, so step 0 and "1,023 B". 5,000,000 gives step 2,
     * and 4.768 is shown as "4.8 MB". Zero or negative input returns "0" with no unit.
     */
    public String readableFileSize(long size) {

        if (size <= 0) return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The number of whole 1024 steps is floor(log10(size) / log10(1024)), which is the index
        // into units.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat dec = new DecimalFormat("#,##0.#");
        return dec.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Inner, non-static task that downloads one file and updates this activity's ring and buttons
     * from the UI-thread callbacks. It takes the URL, the file name and the type text, and returns
     * the saved path or null on failure.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        public static final String DEFAULT_DOCUMENT_ROOT = "/sdcard/JAGUZA/downloads/documents";
        public static final String DEFAULT_IMAGE_ROOT = "/sdcard/JAGUZA/downloads/images";
        public static final String DEFAULT_VIDEO_ROOT = "/sdcard/JAGUZA/downloads/videos";
        public static final String DEFAULT_AUDIO_ROOT = "/sdcard/JAGUZA/downloads/audios";
        /**
         * With the type folder name appended, this gives the same folders as the typed roots
         * above, which resolveFilePath checks.
         */
        public static final String DEFAULT_ROOT = "/sdcard/JAGUZA/downloads/";

        public DownloadFileFromURL() {

        }

        /**
         * Runs on the UI thread before the worker starts, so the ring is visible and at 0 from the
         * first byte.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mRateTextCircularProgressBar.setVisibility(View.VISIBLE);
            mRateTextCircularProgressBar.setProgress(0);
            Log.d("app", "started download");
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File mfile = null;
            try {
                URL url = new URL(f_url[0]);
                String fileName = f_url[1];
                String [] type_resp_Arr = f_url[2].split("\n");

                // Chooses the folder the same way resolveFilePath does, with unknown types falling
                // back to videos.
                String conf = "videos";
                if(type_resp_Arr[0].equalsIgnoreCase("image"))
                    conf = "images";
                else if(type_resp_Arr[0].equalsIgnoreCase("video"))
                    conf = "videos";
                else if(type_resp_Arr[0].equalsIgnoreCase("audio"))
                    conf = "audios";
                else if(type_resp_Arr[0].equalsIgnoreCase("document"))
                    conf = "documents";

                // This connection is used only for the content length. The bytes are read through
                // url.openStream, which opens a separate connection.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // This is -1 when the server sends no length; the progress then stays at 0.
                int lenghtOfFile = conexion.getContentLength();

                input = new BufferedInputStream(url.openStream(), 5120);

                Environment.getExternalStorageDirectory().toString();

                String PATH = DEFAULT_ROOT + conf;

                // mkdirs creates any missing parent folders. A file with the same name is deleted
                // first, so a repeated download replaces it.
                File dir = new File(PATH);
                dir.mkdirs();
                mfile = new File(dir, fileName);
                if (mfile.exists()) {
                    mfile.delete();
                }

                // The returned path equals what resolveFilePath builds for the same type and name,
                // so play finds it on later opens.
                String resp_path = DEFAULT_ROOT + conf + "/" + fileName;
                output = new FileOutputStream(resp_path);

                // 5120-byte chunks, the same size as the input buffer.
                byte data[] = new byte[5120];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // A cancelled download stops here, and the catch removes the partial file.
                    if (isCancelled()) throw new InterruptedIOException("cancelled");
                    // total counts the bytes received so far. The percentage is total*100/length
                    // in long arithmetic, so 2,560,000 of 5,120,000 bytes publishes "50".
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0));

                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                // The streams are closed here on success and again in finally; a second close has
                // no effect on these streams.
                input.close();

                return resp_path;
            } catch (Exception e) {
                // output is non-null only after the file was opened, so a failure before that
                // leaves no file to remove.
                if (output != null) {
                    mfile.delete();
                }
                Log.e("Error: ", String.valueOf(e));
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // null tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                // The percentage travels as msg.what.
                mHandler.sendEmptyMessageDelayed(Integer.parseInt(progress[0]), 100);
                mRateTextCircularProgressBar.setVisibility(View.VISIBLE);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (file_url != null) {
                mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                btnclose.setVisibility(View.INVISIBLE);
                mainImage.setImageResource(R.drawable.placeholder);
                imgAction.setVisibility(View.VISIBLE);
            } else {
                // A failed download puts the button back to download, as a cancel does, and says so.
                btnclose.setSelected(false);
                btnclose.setCompoundDrawablesWithIntrinsicBounds(null, CommonUtilities.resolveDrawableAlias(DetailsActivity.this, R.drawable.download), null, null);
                mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(DetailsActivity.this, getResources().getString(R.string.Failed_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
