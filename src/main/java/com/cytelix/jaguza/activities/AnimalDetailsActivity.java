/*
 * Shows one farm animal's details, plus photo and location pickers that run inside the same
 * screen. onCreate applies the saved language, requires an "animal_id" extra (it finishes
 * otherwise), and reads the user and farm IDs from Preferences. It then starts an asynchronous
 * load whose JSON result fills the text views through setupViewsData. The running load task is
 * kept in a field so onStop can cancel it and onStart can start it again if its result never
 * arrived. selectImage checks permissions before opening the camera (openCamera keeps the capture
 * URI in imageUri, which performCrop later uses as crop input) or the gallery, and selectLocation
 * uses GPSTracker or a map picker, with results returned under the request-code fields.
 */
package com.cytelix.jaguza.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.LoadFarmAnimalDetails;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimalDetailsActivity extends AppCompatActivity {
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    /**
     * Activity request codes for returned results; the camera capture in openCamera is started
     * with CAMERA_REQUEST (100), not REQUEST_CAMERA.
     */
    public static int REQUEST_CAMERA = 0, SELECT_FILE = 1, CROP_IMAGE = 110, SELECT_LOCATION = 3;
    Bitmap localBitmap;
    private ProgressBar loading;
    /**
     * Permission request codes: Camerapermission asks with 0, checkPermission asks with 123, and
     * onRequestPermissionsResult acts on 123 only.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Static, so it is shared by every instance: true from onStart until the next onPause or
     * onStop.
     */
    public static boolean active = false;
    private TextView titletxt, tagTxt, genderTxt, dateofbirthTxt, weightTxt, breedTxt, motherTxt, deviceTxt, tempVal, device_tempTxt, locationtxt, farmval, catval, status;
    private String animal_id, farmId, userId;
    private Button editBtn;
    Context context;
    NestedScrollView scroll_main;
    /**
     * Computed once when the class is loaded, from the external storage root at that moment.
     */
    public static final String FOLDER = Environment.getExternalStorageDirectory() + "/livestock/docs";
    ProgressDialog progressDialogSave, progressDialog, pleaseWaitDialog;
    private int selectedDate, selectedMonth, selectedYear;
    /**
     * Filled in pairs by setupViewsData, so index i of a names list belongs with index i of the
     * matching ID list.
     */
    ArrayList<String> nameslist, nameslistF, categoryIDS, categoryIDSF;
    String genderval;
    Toolbar toolbar;
    LoadFarmAnimalDetails mLoadFarmAnimalDetails;
    /**
     * Set in onStop when a details load was cut off before delivering its result, and consumed in
     * onStart.
     */
    private boolean reloadDetailsOnStart;
    UploadImageTask mUploadImageTask;
    ResizableImageView ivImage;
    /**
     * A random 0 to 999 plus 2000, so each instance gets a value from 2000 to 2999 milliseconds.
     */
    private long backoff = random.nextInt(1000) + BACKOFF_MILLI_SECONDS;
    private int CAMERA_REQUEST = 100;
    private String userChoosenTask;
    /**
     * Where the camera writes its capture; set by openCamera and read by performCrop as the image
     * to crop.
     */
    private Uri imageUri;
    /**
     * Destination file for the crop app's output, set each time performCrop runs.
     */
    private Uri imageUri_cropped;

    /**
     * Checking if camera permission, if false requesting permission to access camera
     */
    private boolean Camerapermission() {
        // Returns true only when CAMERA is already granted. Otherwise it starts a request, either
        // behind a rationale dialog or directly, and returns false so the caller does not open the
        // camera. The grant arrives later under code 0.
        boolean permission = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AnimalDetailsActivity.this.context);
                builder.setCancelable(true);
                builder.setTitle(getResources().getString(R.string.Permission_necessary));
                builder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks only after the user taps the positive button; cancelling the dialog
                        // leaves the permission unrequested.
                        ActivityCompat.requestPermissions(AnimalDetailsActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            permission = true;
        }

        return permission;
    }

    /**
     * Camera intent
     */
    private void cameraIntent() {
        // When the permission is missing, nothing opens now, and a later grant under code 0 is not
        // acted on by onRequestPermissionsResult.
        if (Camerapermission()) { // requesting permission if none have been granted
            openCamera();
        }
    }
    /**
     * Requests the necessary permissions before devices running on os 23 start using the apps features
     * @param  context The calling activity.
     */
    public static boolean checkPermission(final Context context) {
        // Runtime permissions only exist from API 23 (M), so older devices get true without any
        // check.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            // All six permissions must be granted for true; any single missing one triggers a
            // request for all six together under code 123.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.VIBRATE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.RECORD_AUDIO)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // The rationale dialog is shown if the system wants an explanation for any of
                    // the six, and the request is sent only from its positive button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle(context.getResources().getString(R.string.Permission_necessary));
                    builder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {

                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // Returns false whenever a request was started, so callers must wait for
                // onRequestPermissionsResult before acting.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Creating a temporary image file
     *
     * @param image_folder Parent folder for the image
     * @param image_name   Name of image
     * @return Created File
     * @throws IOException
     */
    private File createImageFile(File image_folder, String image_name) throws IOException {
        // createTempFile builds the name as prefix plus a generated number plus ".jpg". The fname
        // passed from openCamera already ends in ".jpg", so the real file name carries the number
        // and a second ".jpg".
        File imageF = File.createTempFile(image_name, ".jpg", image_folder);
        return imageF;
    }

    public static int dp(float value) {
        // Rounds the value up to the next whole number, e.g. 2.3 gives 3 and 4.0 stays 4.
        return (int) Math.ceil(1.0f * value);
    }

    /**
     * Gallery intent
     */
    private void galleryIntent() {
        // Picks from the shared external image collection; the chooser's result comes back under
        // SELECT_FILE (1).
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        // Compares the authority exactly; a null authority gives false because equals is called on
        // the literal.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is GooglePhotos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private String saveImage(Bitmap localBitmap) {
        FileOutputStream localFileOutputStream = null;
        try {
            // Creates the whole folder chain if needed; a failed mkdirs shows up as an exception
            // from the stream below and yields null.
            File localFile1 = new File(FOLDER);
            if (!localFile1.exists()) {
                localFile1.mkdirs();
            }
            // The file name is fixed, so each call replaces the image written by the previous one.
            File localFile2 = new File(localFile1, "PDF.png");
            String image_path = localFile1 + "/PDF.png";
            localFileOutputStream = new FileOutputStream(localFile2);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
            return image_path;
        } catch (Exception e) {
            // Any exception or error gives null instead of a path, and the finally block still
            // closes the stream.
            return null;
        } catch (Throwable t) {
            return null;
        } finally {
            if (localFileOutputStream != null)
                try {
                    // Close errors are ignored, since the path decision has already been made.
                    localFileOutputStream.close();
                } catch (Exception e) {
                }
        }
    }

    private void selectImage() {
        // Choices are matched by their displayed text below, so these three strings must stay
        // distinct in every language.
        CharSequence[] items = {getResources().getString(R.string.Take_Photo), getResources().getString(R.string.Choose_from_Library),
                getResources().getString(R.string.action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(AnimalDetailsActivity.this);
        builder.setTitle(getResources().getString(R.string.Add_Photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on every tap, including Cancel, so a permission request can appear even
                // when the user cancels.
                boolean result = checkPermission(AnimalDetailsActivity.this);
                if (items[which].equals(AnimalDetailsActivity.this.getResources().getString(R.string.Take_Photo))) {
                    // Remembered so onRequestPermissionsResult can resume the same choice once the
                    // permissions are granted.
                    userChoosenTask = AnimalDetailsActivity.this.getResources().getString(R.string.Take_Photo);
                    // When permissions are still missing, the camera waits for the grant callback
                    // instead of opening now.
                    if (result)
                        cameraIntent();

                } else if (items[which].equals(AnimalDetailsActivity.this.getResources().getString(R.string.Choose_from_Library))) {
                    userChoosenTask = AnimalDetailsActivity.this.getResources().getString(R.string.Choose_from_Library);
                    if (result)
                        galleryIntent();

                } else if (items[which].equals(AnimalDetailsActivity.this.getResources().getString(R.string.action_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void selectLocation() {
        // As in selectImage, the options are told apart by their displayed text.
        CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location), getResources().getString(R.string.Choose_from_Map),
                getResources().getString(R.string.action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(AnimalDetailsActivity.this);
        builder.setTitle(getResources().getString(R.string.Add_Location));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (items[which].equals(AnimalDetailsActivity.this.getResources().getString(R.string.Use_my_current_Location))) {
                    GPSTracker gpsTracker = new GPSTracker(AnimalDetailsActivity.this);
                    boolean canGetLocation = gpsTracker.canGetLocation();
                    // Coordinates start at 0 and are reset to 0 on any exception, so 0 serves as
                    // the "no fix" value below.
                    double lat = 0, lng = 0;
                    try {
                        if (canGetLocation) {
                            lng = gpsTracker.getLongitude();
                            lat = gpsTracker.getLatitude();

                        } else {
                            lng = gpsTracker.getLongitude();
                            lat = gpsTracker.getLatitude();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        lat = 0;
                        lng = 0;
                    }

                    // Both coordinates must be non-zero to be shown. For example, lat 0.0 with lng
                    // 36.8 goes to the GPS prompt instead.
                    if (lng != 0 && lat != 0) {
                        // The shown text is the localized prefix followed by "lat, lng" in Java's
                        // default double formatting.
                        String cord = getResources().getString(R.string.My_location) + String.valueOf(lat) + ", " + String.valueOf(lng);
                        locationtxt.setText(cord);
                        Toast.makeText(AnimalDetailsActivity.this, cord, Toast.LENGTH_LONG).show();

                    } else {
                        CommonUtilities.displayPromptForEnablingGPS(AnimalDetailsActivity.this);
                    }

                } else if (items[which].equals(AnimalDetailsActivity.this.getResources().getString(R.string.Choose_from_Map))) {
                    Intent i = new Intent(AnimalDetailsActivity.this, MapPicker.class);
                    // The chosen map location comes back under SELECT_LOCATION (3).
                    startActivityForResult(i, SELECT_LOCATION);

                } else if (items[which].equals(AnimalDetailsActivity.this.getResources().getString(R.string.action_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void setImageFromFilePath(Bitmap yourSelectedImage, ResizableImageView mImageView) {
        // Get the display metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Frees the old cached drawing bitmap before the new image is assigned, so the view
        // redraws from the new bitmap.
        if (mImageView.getDrawingCache() != null) {
            mImageView.getDrawingCache().recycle();
            mImageView.invalidate();
        }
        mImageView.setImageBitmap(yourSelectedImage);
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Writes the bitmap into the device media store with the title "Title" and turns the
        // returned string into a content URI.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public boolean isUriRequiresPermissions(Uri uri) {
        try {
            ContentResolver resolver = getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            stream.close();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than deferring to the default back handling.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen under the name "Animal Details Screen".
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Animal Details Screen");

        String language = Preferences.getInstance(this).getLanguage();
        // The saved language is applied to the resources before setContentView, so the inflated
        // layout and every later getString use that language.
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);

        this.setContentView(R.layout.activity_animal_real_time_data);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);

        Intent intent = this.getIntent();
        if (intent != null) {
            // Without an animal ID nothing can be loaded, so the activity finishes and returns
            // before any views or tasks are set up.
            if (intent.getStringExtra("animal_id") != null) {
                animal_id = intent.getStringExtra("animal_id");

            } else {
                this.finish();
                return;
            }
        } else {
            this.finish();
            return;
        }

        catval = (TextView) findViewById(R.id.catval);
        farmval = (TextView) findViewById(R.id.farmval);
        titletxt = (TextView) findViewById(R.id.nameval);
        tagTxt = (TextView) findViewById(R.id.tagval);
        motherTxt = (TextView) findViewById(R.id.motherval);
        dateofbirthTxt = (TextView) findViewById(R.id.dobval);
        breedTxt = (TextView) findViewById(R.id.breedval);
        weightTxt = (TextView) findViewById(R.id.weightval);
        deviceTxt = (TextView) findViewById(R.id.gpsval);
        tempVal = (TextView) findViewById(R.id.tempval);
        device_tempTxt = (TextView) findViewById(R.id.tempDeviceval);
        genderTxt = (TextView) findViewById(R.id.genderval);
        ivImage = (ResizableImageView) findViewById(R.id.image);
        locationtxt = (TextView) findViewById(R.id.locationval);
        editBtn = (Button) findViewById(R.id.add_btn);
        loading = (ProgressBar) findViewById(R.id.progress1);
        scroll_main = (NestedScrollView) findViewById(R.id.scroll_main);

        // Both IDs are read once here and reused by onStart when a load has to be repeated.
        userId = Preferences.getInstance(this).getUserId();
        farmId = Preferences.getInstance(this).getFarmId();
        // An empty user ID is sent as "unknown" rather than as an empty string.
        userId = userId.length() > 0 ? userId : "unknown";

        // An empty farm ID only shows a dialog. The details load below still starts, and the
        // activity ends only if the user taps register.
        if (farmId.length() < 1) {
            final Intent freg = new Intent(this, AddFarmActivity.class);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(this.getResources().getString(R.string.Register_your_Farm_to_continue));
            builder.setMessage(this.getResources().getString(R.string.You_need_to_register_your_Farm_to_start_adding_animals));
            builder.setPositiveButton(getResources().getString(R.string.menu_register), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnimalDetailsActivity.this.startActivity(freg);
                    // Finished after AddFarmActivity is launched, so back from registration does
                    // not return here.
                    finish();

                }
            });

            builder.show();
        }

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives the ID under "animalId", a different key from the
                // "animal_id" this activity reads.
                Intent i = new Intent(AnimalDetailsActivity.this, UpdateAnimalActivity.class);
                i.putExtra("animalId", animal_id);
                AnimalDetailsActivity.this.startActivity(i);
                // Finishing here means returning from the edit screen does not show details loaded
                // before the edit.
                AnimalDetailsActivity.this.finish();
            }
        });

        performLoadDetails(userId, farmId, animal_id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the same shared menu used elsewhere; only the home item is handled below.
        inflater.inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar's up arrow closes the screen like the back button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared as soon as the screen is partly hidden, before onStop runs.
        active = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result is checked, which is CAMERA because it is listed first in
                // the request from checkPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the choice saved in selectImage's click handler to reopen the camera or
                    // the gallery after the grant.
                    if (userChoosenTask.equals(AnimalDetailsActivity.this.getResources().getString(R.string.Take_Photo)))
                        cameraIntent();
                    else if (userChoosenTask.equals(AnimalDetailsActivity.this.getResources().getString(R.string.Choose_from_Library)))
                        galleryIntent();
                }
            }
            // Results for code 0, asked by Camerapermission, fall through the switch with no
            // action.
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hide keyboard
        View view = this.getCurrentFocus();
        // Hides the soft keyboard only when some view currently has focus, since the window token
        // comes from that view.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
        // The flag is cleared before reloading, so a single stop triggers at most one reload.
        if (reloadDetailsOnStart) {
            reloadDetailsOnStart = false;
            // Dismisses any progress dialog left from the cut-off load before onPreExecute shows a
            // new one.
            if (progressDialogSave != null)
                progressDialogSave.dismiss();
            performLoadDetails(userId, farmId, animal_id);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;

        if (this.mLoadFarmAnimalDetails != null) {
            // A load whose result has not been delivered yet is started again in onStart.
            this.reloadDetailsOnStart = this.mLoadFarmAnimalDetails.getStatus() != AsyncTask.Status.FINISHED;
            this.mLoadFarmAnimalDetails.cancel(true);
        }

        // An image upload is cancelled outright and is not restarted on return.
        if (this.mUploadImageTask != null)
            this.mUploadImageTask.cancel(true);
    }

    /**
     * Open camera in portrait mode to take display image using implicit intent for result
     */
    public void openCamera() {
        final File root;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Captures are saved under livestock/<package name> on external storage, and the folder is
        // created if missing.
        root = new File(Environment.getExternalStorageDirectory(), "livestock/" + getPackageName());
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The file name has minute resolution with spaces removed, so two captures in the same
            // minute share a name on the pre-N path.
            String image_name = sdf.format(new Date()).replace(" ", "");
            File root_boda = new File(root.getAbsolutePath());
            root_boda.mkdirs();
            String fname = "IMAGE_" + image_name + ".jpg";

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(new File(root_boda, fname));
            } else {
                File imageFile = createImageFile(root_boda, fname);
                // This authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws and the camera does not start.
                String authority = getApplicationContext().getPackageName() + ".provider";
                imageUri = FileProvider.getUriForFile(getApplicationContext(), authority, imageFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Any failure above is only printed, and the camera is not launched.
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //Crop Image using implicit intents
    public void performCrop() {
        // take care of exceptions
        final File root;
        // Must run after openCamera, since the crop input is imageUri; the output goes to a
        // separate new file under the same folder.
        try {
            // call the standard crop action intent (the user device may not
            // support it)
            root = new File(Environment.getExternalStorageDirectory(), "livestock/" + getPackageName());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String image_name = sdf.format(new Date()).replace(" ", "");
            File root_boda = new File(root.getAbsolutePath());
            root_boda.mkdirs();
            String fname = "croped_image_" + image_name + ".jpg";
            imageUri_cropped = Uri.fromFile(new File(root_boda, fname));
            Log.d("performingcrop","ok to perform crop");

            // Uses a crop action that is not part of the public SDK, so whether it works depends
            // on the apps installed.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(imageUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 3);
            // An equal 3:3 ratio gives a square crop, scaled to 700 by 700 pixels below.
            cropIntent.putExtra("aspectY", 3);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 700);
            cropIntent.putExtra("outputY", 700);

            // retrieve data on return
            cropIntent.putExtra("scaleUpIfNeeded", true);
            // With return-data false the crop app writes the result to the "output" URI instead of
            // returning the bitmap in the result intent.
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("output", imageUri_cropped);
            // start the activity
             startActivityForResult(cropIntent, CROP_IMAGE);
        } catch (ActivityNotFoundException anfe) {
            // the device doesn't support the crop action
        } catch (Exception e) {
        }
    }

    //Load animal details using Async Task
    public void performLoadDetails(final String user_id, final String farm_id, final String animal_id) {
        // Replaces the field with a new task on every call, including retries, so onStop and the
        // cancel listener always act on the latest load.
        this.mLoadFarmAnimalDetails = new LoadFarmAnimalDetails() {
            @Override
            protected void onPostExecute(String result) {
                // The progress dialog from onPreExecute is removed before any branch runs.
                if (AnimalDetailsActivity.this.progressDialogSave != null) {
                    AnimalDetailsActivity.this.progressDialogSave.dismiss();
                }

                // The literal "error" marks a failed request. Any other text is parsed as JSON,
                // and the details are shown only when its "status" is "ok".
                if (!result.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.optString("status").equalsIgnoreCase("ok")){
                            Log.d("gettingjson","status is okay calling setupViewsData now");
                            setupViewsData(jsonObject);
                        }else{
                            Log.d("jsonError","response status is not okay");
                            // A response whose status is not "ok" closes the screen rather than
                            // showing partial data.
                            AnimalDetailsActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        Log.d("gettingjson",e.toString());
                        // Unparseable JSON also closes the screen.
                        AnimalDetailsActivity.this.finish();
                    }
                } else { // Display error message with option to try again
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AnimalDetailsActivity.this);
                    builder.setMessage(AnimalDetailsActivity.this.getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(AnimalDetailsActivity.this.getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog, int which) {
                            // Retries with the same three IDs, which creates a fresh task and a
                            // fresh progress dialog.
                            AnimalDetailsActivity.this.performLoadDetails(user_id, farm_id, animal_id);
                        }
                    });
                    builder.setNegativeButton(AnimalDetailsActivity.this.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog, int which) {
                            AnimalDetailsActivity.this.finish();
                        }
                    });
                    // The dialog is not cancelable, so the user must choose between retrying and
                    // closing.
                    builder.setCancelable(false);
                    builder.show();

                }
            }

            @Override
            protected void onPreExecute() {
                // The dialog is indeterminate and cancelable, and cancelling it cancels the
                // running load.
                AnimalDetailsActivity.this.progressDialogSave = ProgressDialog.show(AnimalDetailsActivity.this, "", AnimalDetailsActivity.this.getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (AnimalDetailsActivity.this.mLoadFarmAnimalDetails != null)
                            AnimalDetailsActivity.this.mLoadFarmAnimalDetails.cancel(true);
                    }
                });
            }
        };
        // The IDs are passed in the order user, farm, animal, which the task must read in the same
        // order.
        this.mLoadFarmAnimalDetails.execute(user_id, farm_id, animal_id);
    }

    public String saveCroppedImageToSd(Bitmap finalBitmap, String image_name) {
        String root = Environment.getExternalStorageDirectory().toString();
        // Saves into livestock/pics on external storage, separate from the camera and crop folder.
        File myDir = new File(root + "/livestock/pics/");
        myDir.mkdirs();
        String fname = image_name + ".jpg";
        File file = new File(myDir, fname);
        // Deletes any older file with the same name so it is replaced rather than added to.
        if (file.exists()) file.delete();
        String image_path = root + "/livestock/pics/" + fname;
        // try-with-resources closes the stream on success and on every caught error.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the returned path is the folder path joined with the file name.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Log.d("saving","performing save after crop");
            return image_path;
        } catch (FileNotFoundException e) {
            Log.d("savingfailed", e.toString());
        } catch (IOException e) {
            Log.d("savingfailed", e.toString());
        } catch (Exception e) {
            Log.d("savingfailed", e.toString());
        }
        // Reached only after an error was logged, so null means nothing usable was written.
        return null;
    }

    //Load the cached animal categories and user farms, then show the animal
    public void setupViewsData(JSONObject jsonObject) {

        //pre-loaded farm categories
        if (this.nameslist == null || this.nameslist.isEmpty()) {
            // The category lists are loaded only when null or empty, so later calls reuse them. An
            // empty stored list is read again on each call.
            ArrayList<CategoryClass> categories = Preferences.getInstance(AnimalDetailsActivity.this).getAnimCategories();
            this.nameslist = new ArrayList<String>();
            this.categoryIDS = new ArrayList<>();
            if (categories != null && !categories.isEmpty()) {
                for (int i = 0; i < categories.size(); i++) {
                    this.nameslist.add(categories.get(i).item_name);
                    this.categoryIDS.add(categories.get(i).item_id);
                }
            }
        }
        //pre-loaded farm Farm
        if (this.nameslistF == null || this.nameslistF.isEmpty()) {
            // Same pattern for the user's farms, filling the farm names and IDs in matching order.
            ArrayList<CategoryClass> Farm = Preferences.getInstance(AnimalDetailsActivity.this).getUserFarms();
            this.nameslistF = new ArrayList<String>();
            this.categoryIDSF = new ArrayList<>();
            if (Farm != null && !Farm.isEmpty()) {
                for (int i = 0; i < Farm.size(); i++) {
                    this.nameslistF.add(Farm.get(i).item_name);
                    this.categoryIDSF.add(Farm.get(i).item_id);
                }
            }
        }
        // optString returns an empty string for a missing key, so absent fields show as blank text
        // rather than failing.
        titletxt.setText(jsonObject.optString("alias_name"));
        tagTxt.setText(jsonObject.optString("tag_id"));
        motherTxt.setText(jsonObject.optString("animal_mother"));
        dateofbirthTxt.setText(jsonObject.optString("birth_date"));
        weightTxt.setText(jsonObject.optString("last_weight"));
        genderTxt.setText(jsonObject.optString("sex"));
        deviceTxt.setText(jsonObject.optString("sensor_id"));
        device_tempTxt.setText(jsonObject.optString("sensor_temp_id"));
    }

    public void showErrorDialog(String message, String title, String buttonTitle) {
        // Not cancelable, so only the button closes the dialog.
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(message);
        builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed by the button itself, so no extra work is needed here.
                return; //just close
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
