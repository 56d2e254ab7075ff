/*
 * Collects a new farm's title, address, district, map position and photo on one form, then submits
 * them through AddFarmTask and stores the returned farm id in Preferences. onCreate applies the
 * saved language, binds the views and, for a logged-in user, loads the district list through
 * performLoadDistricts into two parallel lists that back the spinner. The photo button runs
 * selectImage, which opens CropImageActivity; the result comes back through the static
 * ServicesListClass.croppedBitmap and is encoded into the hidden image_hex text view. The location
 * button fills location_lat and location_lon either from GPSTracker or from the MapPicker result.
 * The save button reads all these views back, validates them and calls performAddCrime, whose
 * callbacks show progress, retry, error or success dialogs.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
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
import com.cytelix.jaguza.asynchtasks.AddFarmTask;
import com.cytelix.jaguza.asynchtasks.ImageDecodeAsyncTask;
import com.cytelix.jaguza.asynchtasks.LoadUserDistricts;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.FileUploadClass;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form's working values live in views rather than fields. image_hex carries the encoded image,
 * location_lat and location_lon carry the coordinates, and the spinner position selects a district
 * id. Anything that writes those views changes what the save button submits.
 */
public class AddFarmActivity extends AppCompatActivity {

    /**
     * Request code used by Camerapermission for the single camera request.
     * onRequestPermissionsResult switches only on MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, so
     * a reply under this code starts no follow-up step.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * Request code for the six-permission request in checkPermission; onRequestPermissionsResult
     * uses it to resume either the camera or the gallery flow.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Request code passed with the batch request that selectImage makes for permissions still
     * missing.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;
    /**
     * Result code for CropImageActivity. The cropped image is not carried in the result intent;
     * onActivityResult reads it from ServicesListClass.croppedBitmap.
     */
    private static final int SELECT_IMAGE = 108;

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * 60 * 1000 milliseconds, which is one minute.
     */
    private static final int MAX_INTERVAL_TIME = 60 * 1000;
    private static final int MIN_INTERVAL_TIME = 700;
    /**
     * One shared generator for the whole class, used here to add jitter to each instance's
     * backoff.
     */
    private static final Random random = new Random();
    /**
     * Request codes for the gallery pick, the system crop action and the map picker. All three are
     * matched in onActivityResult and must stay distinct from each other and from CAMERA_REQUEST
     * and SELECT_IMAGE.
     */
    public static int SELECT_FILE = 1;
    public static int CROP_IMAGE = 110;
    public static int SELECT_LOCATION = 3;
    /**
     * Static, so it reflects the last instance to start or stop. It is set true in onStart and
     * false in onPause and onStop.
     */
    public static boolean active = false;
    /**
     * Computed once, when the class loads, from the external storage root. saveImage writes under
     * this path.
     */
    public final static String FOLDER = Environment.getExternalStorageDirectory() + "/jaguza/docs";
    FloatingActionButton fab, location_btn;
    NestedScrollView scroll_main;

    /**
     * BACKOFF_MILLI_SECONDS plus 0 to 999, so each instance gets a value from 2000 to 2999 ms; for
     * example, a draw of 345 gives 2345.
     */
    private long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
    /**
     * Request code for the camera capture started in openCamera; onActivityResult then crops the
     * photo written to imageUri.
     */
    private int CAMERA_REQUEST = 100;
    String selectedPathAudio;
    private TextView locationtxt;
    private TextView location_lat;
    private TextView location_lon;
    /**
     * Holds the string form of the chosen image produced by FileUploadClass.BitMapToString. The
     * save handler sends it, or "none" when it is empty.
     */
    private TextView image_hex;
    private TextView image_name;
    private ProgressBar loading;
    private EditText desctxt;
    private EditText phonetxt;
    RadioButton negotiableRD;
    RadioButton nonNegoRD;
    private TextView status;
    private Button saveBusiness;
    private EditText titletxt;
    private EditText addresstxt;
    private String pin;
    private String name;
    private String type;
    private String userId;
    private String userphone;
    /**
     * Compared in onRequestPermissionsResult with the Take_Photo and Choose_from_Library strings
     * to decide whether the camera or the gallery opens after the grant.
     */
    private String userChoosenTask;
    /**
     * imageUri is the source image, set by the gallery result or by openCamera. imageUri_cropped
     * is the crop output file, set in performCrop and read in the CROP_IMAGE branch.
     */
    private Uri imageUri, imageUri_cropped;
    /**
     * permissions is filled in onCreate with camera, read-storage and write-storage.
     * permissionsToRequest is the subset that is not yet granted, recomputed by
     * findUnAskedPermissions.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    boolean syncSucces2;
    /**
     * Parallel lists built from the same district listing: index i of the spinner shows
     * nameslist.get(i) and submits categoryIDS.get(i). They stay null until the first successful
     * load.
     */
    ArrayList<String> nameslist, categoryIDS;
    Context context;
    /**
     * Kept so that the district wait dialog's cancel listener can cancel this task.
     */
    LoadUserDistricts mLoadUserDistricts;
    /**
     * Only pleaseWaitDialogDistrict, progressDialogSave and progressDialog are shown by this
     * class. Each is reassigned on every use, so a field refers to the latest dialog only.
     */
    ProgressDialog pleaseWaitDialog, progressDialogSave, progressBar, progressDialog, pleaseWaitDialogDistrict;
    Bitmap localBitmap;
    /**
     * Latest farm submission task, cancelled from its progress dialog and in onDestroy.
     */
    AddFarmTask mAddFarmTask;
    Spinner spinnermain;
    Toolbar toolbar;
    ImageDecodeAsyncTask taskImage = null;
    ResizableImageView ivImage; //image holder
    /**
     * Cancelled in onStop when set.
     */
    UploadImageTask mUploadImageTask;
    String negotiableVal;

    /**
     * check permission for camera
     */
    private boolean Camerapermission() {
        // Returns true only when the camera is already granted. Otherwise it starts a request,
        // preceded by a rationale dialog when the system asks for one, and returns false. The
        // caller must not open the camera on false, because the grant arrives later in
        // onRequestPermissionsResult.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getResources().getString(R.string.Permission_necessary));
                alertBuilder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
                // The rationale dialog is cancelable; dismissing it without pressing yes sends no
                // request at all.
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(AddFarmActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the camera once the camera permission is granted
     */
    private void cameraIntent() {
        // The camera opens only if the permission was already granted when this runs; a fresh
        // grant does not reopen it from here.
        boolean cameraPermissionresult = Camerapermission();
        if (cameraPermissionresult) {
            openCamera();
        }
    }


    /**
     * Checking permission for sdk versions above M (23) including M
     *
     * @return
     */
    private boolean canMakeSmores() {
        // True from API 23 upward: API 22 gives false and API 23 gives true.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Checks all runtime permissions and requests the missing ones
     *
     * @param context
     * @return
     */
    public static boolean checkPermission(final Context context) {
        // All six permissions must be granted for true. If any is missing, all six are requested
        // together under code 123 and false is returned, so the caller has to wait for
        // onRequestPermissionsResult. Below API 23 permissions are granted at install time, so the
        // method returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                return true;
            } else {
                // The context is cast to Activity, so callers must pass an Activity; another kind
                // of Context throws ClassCastException here.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.VIBRATE) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.RECORD_AUDIO) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    //Show Information about why you need the permission

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(context.getResources().getString(R.string.Permission_necessary));
                    alertBuilder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            // Requests every permission in the list, including those already
                            // granted. The array order matters because onRequestPermissionsResult
                            // inspects only the first grant result, which is CAMERA here.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            }
        } else {
            return true;
        }
    }

    public static int dp(float value) {
        // The factor is 1, so the result is just the value rounded up: 2.3 gives 3 and 4.0 gives
        // 4.
        return (int) Math.ceil(1 * value);
    }

    private File createImageFile(File dir, String name) throws IOException {

        // createTempFile uses name as a prefix, adds a generated number and then appends ".jpg". A
        // prefix that already ends in ".jpg" therefore gives a name ending in ".jpg<digits>.jpg".
        // It throws IOException if the directory cannot be written, and IllegalArgumentException
        // if the prefix is shorter than three characters.
        File image = File.createTempFile(name, ".jpg", dir);

        return image;
    }

    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        // Keeps the input order and returns only the permissions that hasPermission reports as
        // missing. An empty input gives an empty list.
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Select image from gallery
     */
    private void galleryIntent() {
        // Lets the user pick from the external media images through a chooser. The picked content
        // Uri returns under SELECT_FILE and is then passed to performCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
    }

    private boolean hasPermission(String permission) {
        // Both conditions mean API 23 or higher. On older versions permissions are granted at
        // install, so every permission counts as held.
        if (canMakeSmores() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // Calling equals on the literal means a Uri with a null authority gives false. The uri
        // itself must not be null.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        // Matches only on the authority string, not on the path or the scheme.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        // Matches only on the authority string; any other content provider gives false.
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        // Matches only on the authority string, exactly like the other authority checks above.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * This method saves the image as a PNG to the docs folder
     *
     * @param myBitmap image to be saved to local storage
     * @return always null
     */
    private String saveImage(Bitmap myBitmap) {
        // Writes to a fixed file name, so each call replaces the previous image. PNG is lossless,
        // so the quality argument 100 has no effect on the output. Any failure, including a
        // missing folder or a null bitmap, is caught and swallowed, and the stream is closed in
        // finally.
        FileOutputStream fOutputStream = null;
        String img_path = "";
        try {
            File file = new File(FOLDER);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(file, "PDF.png");
            img_path = file + "/PDF.png";

            fOutputStream = new FileOutputStream(file1);

            // The compressed bytes go straight to the file; if compress throws, the catch and the
            // finally both try to close the stream.
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

        } catch (Throwable e) {
            try {
                if (fOutputStream != null)
                    fOutputStream.close();
            } catch (Exception e1) {
            }
        } finally {
            try {
                if (fOutputStream != null)
                    fOutputStream.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void selectImage() {
        // From API 23, any permission that is still missing causes a request instead
        // of opening the cropper.
        permissionsToRequest = findUnAskedPermissions(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    ALL_PERMISSIONS_RESULT);
        } else {
            // This branch runs below API 23 or when nothing is missing. The read check is made
            // before the write check, and each failure shows a toast naming the missing permission
            // instead of opening the cropper.
            if (CommonUtilities.checkPermissionStorageRead(this)) {
                if (CommonUtilities.checkPermissionStorageWrite(this)) {
                    // CropImageActivity handles both picking and cropping; its result arrives
                    // under SELECT_IMAGE.
                    Intent intent = new Intent(this, CropImageActivity.class);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.Write_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.Read_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void selectLocation() {
        // The chosen item is matched by comparing its text with the same resource strings, so the
        // three labels must stay different from one another.
        final CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location),
                getResources().getString(R.string.Choose_from_Map), getResources().getString(R.string.action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Add_Location));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getResources().getString(R.string.Use_my_current_Location))) {
                    // create class object
                    GPSTracker gps = new GPSTracker(AddFarmActivity.this);
                    // The coordinates start at 0, and 0 is also the value written back on failure,
                    // so a failed read falls through to the GPS prompt below.
                    String loc_buffer = "";
                    double latitude = 0;
                    double longitude = 0;
                    // check if GPS enabled
                    boolean canGetLocation = gps.canGetLocation();
                    try {
                        // Both branches read the tracker in the same way, so canGetLocation does
                        // not change which values are taken. Only a zero result or an exception
                        // decides the outcome.
                        if (canGetLocation) {
                            longitude = gps.getLongitude();
                            latitude = gps.getLatitude();
                        } else {
                            longitude = gps.getLongitude();
                            latitude = gps.getLatitude();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        latitude = 0;
                        longitude = 0;
                    }
                    // A zero in either coordinate counts as no fix. For example, latitude 0.0 with
                    // longitude 32.5 shows the GPS prompt rather than saving the point.
                    if (longitude != 0 && latitude != 0) {
                        // Fills the display label and the two hidden coordinate views that the
                        // save handler later reads.
                        loc_buffer = getResources().getString(R.string.My_location) + latitude + ", " + longitude;
                        locationtxt.setText("" + loc_buffer);
                        location_lat.setText("" + latitude);
                        location_lon.setText("" + longitude);
                        Toast.makeText(AddFarmActivity.this, "" + loc_buffer, Toast.LENGTH_LONG).show();
                    } else {
                        CommonUtilities.displayPromptForEnablingGPS(AddFarmActivity.this);
                    }

                } else if (items[item].equals(getResources().getString(R.string.Choose_from_Map))) {

                    // MapPicker returns "lat" and "longt" string extras, which are handled in the
                    // SELECT_LOCATION branch of onActivityResult.
                    Intent intent = new Intent(AddFarmActivity.this, MapPicker.class);
                    startActivityForResult(intent, SELECT_LOCATION);
                } else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void setImageFromFilePath(Bitmap bitmap, ResizableImageView imageView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Recycles the view's drawing-cache bitmap, if there is one, before the new bitmap is set,
        // so the old cached pixels are released first.
        if (imageView.getDrawingCache() != null) {
            imageView.getDrawingCache().recycle();
            imageView.invalidate();
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Setting up toolbar to replace action bar.
     */
    private void setUpToolBar() {
        // setSupportActionBar must run before any getSupportActionBar call, otherwise those calls
        // return null.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The logo is shown because the home option is enabled on the line before.
        getSupportActionBar().setLogo(R.drawable.ic_logo);
    }

    /**
     * Each call inserts a new entry titled "Title" into the shared media store and returns the Uri
     * string it reports, parsed back into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public boolean isUriRequiresPermissions(Uri uri) {
        // Opening and closing the stream only tests whether the Uri can be read; no data is used.
        try {
            ContentResolver resolver = getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            stream.close();
            return false;
        } catch (FileNotFoundException e) {
            // Returns true only when the FileNotFoundException was caused by an ErrnoException,
            // which is how a read refused by the file system surfaces. Any other exception falls
            // through to false.
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Called when an activity launched exits, it gives you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it. The resultCode will be RESULT_CANCELED if the
     * activity explicitly returned that, didn't return any result, or crashed during its operation.
     * <p/>
     * You will receive this call immediately before onResume() when your activity is re-starting.
     *
     * @param requestCode is the integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  is the integer result code returned by the child activity through its setResult()
     * @param intent      can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are processed, so a cancelled picker, camera, cropper or map
        // leaves the form unchanged.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                try {
                    // The gallery returns a content Uri in the intent. Storing it in imageUri
                    // makes it the source for performCrop.
                    imageUri = intent.getData();
                    performCrop();
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_IMAGE) {
                try {
                    // The progress dialog is shown before any work and dismissed on both the
                    // success and the failure path.
                    progressDialog = ProgressDialog.show(AddFarmActivity.this, null, getResources().getString(R.string.processing_please_wait));

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Reads the static bitmap set by CropImageActivity. If it is null, the
                    // NullPointerException is caught below and the user sees the generic problem
                    // toast.
                    ServicesListClass.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    String img_str = FileUploadClass.BitMapToString(ServicesListClass.croppedBitmap);
                    // Storing the encoded string in image_hex is what makes the image part of the
                    // submission; the image view only shows it.
                    image_hex.setText("" + img_str);
                    ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            } else if (requestCode == CAMERA_REQUEST) {
                try {
                    // With EXTRA_OUTPUT the camera writes the photo to imageUri as set in
                    // openCamera, so the result intent is not read here.
                    performCrop();
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_LOCATION) {
                // Both values are copied into the views as text. A missing extra becomes the text
                // "null", which still has a non-zero length when the form is validated.
                String lat = intent.getStringExtra("lat");
                String longt = intent.getStringExtra("longt");
                String loc_buffer = lat + ", " + longt;
                // The resource string is used as a format pattern with the "lat, longt" pair as
                // its single argument.
                String loc = String.format(getResources().getString(R.string.Selected_s), "" + loc_buffer);
                locationtxt.setText("" + loc);
                location_lat.setText("" + lat);
                location_lon.setText("" + longt);
                Toast.makeText(AddFarmActivity.this, "" + loc, Toast.LENGTH_LONG).show();
            } else if (requestCode == CROP_IMAGE) {
                if (resultCode == RESULT_OK) {
                    try {
                        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.processing_please_wait));
                        boolean requirePermissions = false;
                        // The read permission is requested only on API 23 and up, only when it is
                        // missing, and only when opening the crop output actually fails. In that
                        // case nothing is decoded, and the request goes out under code 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                        PackageManager.PERMISSION_GRANTED &&
                                isUriRequiresPermissions(imageUri_cropped)) {

                            // request permissions and handle the result in onRequestPermissionsResult()
                            requirePermissions = true;
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        }
                        if (!requirePermissions) {
                            Log.d("croppedImage=", "" + imageUri_cropped.toString());
                            // try-with-resources closes the stream. decodeStream returns null for
                            // data it cannot decode, and the ternary on the next lines writes an
                            // empty string instead of a null encoding.
                            try (InputStream in = getContentResolver().openInputStream(imageUri_cropped)) {
                                Bitmap img = BitmapFactory.decodeStream(in);
                                ivImage.setImageBitmap(img);
                                String img_str = FileUploadClass.BitMapToString(img);
                                image_hex.setText(img_str != null ? img_str : "");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is dismissed whether or not decoding ran or succeeded.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else

                {
                    try {
                        progressDialog = ProgressDialog.show(AddFarmActivity.this, null, getResources().getString(R.string.processing_please_wait));

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        String img_str = FileUploadClass.BitMapToString(localBitmap);
                        image_hex.setText("" + img_str);
                        ivImage.setImageBitmap(localBitmap);
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * This is backpressed call
     */
    @Override
    public void onBackPressed() {
        // Finishes without asking, so whatever is in the form is discarded.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting up language
        String lang = "";
        // The stored language is applied to the resources before setContentView, so the inflated
        // layout and the later getString calls use that language.
        lang = Preferences.getInstance(this).getLanguage();
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_add_farm);
        setUpToolBar();

        titletxt = (EditText) findViewById(R.id.title_edt);
        addresstxt = (EditText) findViewById(R.id.address_edt);
        spinnermain = (Spinner) findViewById(R.id.categories);
        saveBusiness = (Button) findViewById(R.id.add_btn);
        location_btn = (FloatingActionButton) findViewById(R.id.location_fab);
        fab = (FloatingActionButton) findViewById(R.id.photo_fab);
        ivImage = (ResizableImageView) findViewById(R.id.image);
        image_hex = (TextView) findViewById(R.id.image_hex);
        image_name = (TextView) findViewById(R.id.image_name);
        locationtxt = (TextView) findViewById(R.id.locationtxt);
        location_lat = (TextView) findViewById(R.id.location_lat);
        location_lon = (TextView) findViewById(R.id.location_lon);
        loading = (ProgressBar) findViewById(R.id.progress1);
        scroll_main = (NestedScrollView) findViewById(R.id.scroll_main);

        // With a stored user id the district list loads at once. Otherwise a non-cancelable dialog
        // offers only login, which opens LoginActivity and finishes this screen.
        userId = Preferences.getInstance(this).getUserId();
        if(userId.length()>0){
            performLoadDistricts(userId);
        }else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.menu_register));
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
            builder.setPositiveButton(getResources().getString(R.string.menu_login), new android.content.DialogInterface.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onClick(android.content.DialogInterface dialog, int id) {
                    Intent i = new Intent(AddFarmActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        // The photo button goes straight to selectImage, which handles permissions itself.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so that it does not cover the location dialog.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                selectLocation();
            }
        });

        saveBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The user id is read again on every tap; an empty or null id shows a dialog whose
                // OK button closes the screen.
                String userId = Preferences.getInstance(AddFarmActivity.this).getUserId();
                if (userId == null || userId.length() <= 0) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddFarmActivity.this);
                    builder.setTitle(getResources().getString(R.string.menu_register));
                    builder.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
                    builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                    return;
                }
                // Without loaded districts there is no id to submit, so the tap reloads the
                // districts instead, and the user has to tap save again afterwards.
                if (categoryIDS == null || categoryIDS.isEmpty()) {
                    performLoadDistricts(AddFarmActivity.this.userId);
                    return;
                }
                try {
                    String title = titletxt.getText().toString();
                    String location = addresstxt.getText().toString();
                    String lat = location_lat.getText().toString();
                    String longt = location_lon.getText().toString();
                    // The spinner position indexes categoryIDS. When the spinner has no items the
                    // position is -1, get throws, and the catch below shows the generic error.
                    String dist_id = categoryIDS.get(spinnermain.getSelectedItemPosition());

                    String img = image_hex.getText().toString();

                    // An empty image becomes "none", so a missing photo never blocks submission.
                    if (img.length() <= 0) {
                        img = "none";
                    }

                    // A title needs at least 2 characters, an address at least 2, and both
                    // coordinates and the district id must be non-empty. For example, the title
                    // "A" fails here.
                    if (title.length() > 1 && dist_id.length() > 0 && location.length() >= 2 && lat.length() > 0 && longt.length() > 0) {
                        if (img.length() <= 0) {
                            img = "none";
                        }
                        // The user id is read again from Preferences just before submitting, and
                        // that value is what goes into the request.
                        if (Preferences.getInstance(AddFarmActivity.this).getUserId().length() > 0) {
                            AddFarmActivity.this.userId = Preferences.getInstance(AddFarmActivity.this).getUserId();
                        } else {
                            AddFarmActivity.this.userId = "unknown";
                        }
                        // Hands every field, in this order, to the background submission.
                        performAddCrime(AddFarmActivity.this.userId, title, location, dist_id, lat, longt, img);
                    } else {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddFarmActivity.this);
                        // Only the first matching cause gets a specific message. The message
                        // cut-offs are below 1 character, while acceptance needs 2. So a title of
                        // exactly "A", with the other fields valid, matches none of them and
                        // reaches the generic All_fields_are_required message.
                        if (title.length() < 1) {
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle(getResources().getString(R.string.Oops));
                            builder.setMessage(getResources().getString(R.string.Title_is_too_short));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {
                                    loading.setVisibility(View.GONE);

                                }
                            });
                        } else if (location.length() < 1) {
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle(getResources().getString(R.string.Oops));
                            builder.setMessage(getResources().getString(R.string.Location_or_address_is_too_short));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {
                                    loading.setVisibility(View.GONE);
                                }
                            });

                        } else if (lat.length() < 1 || longt.length() < 1) {
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle(getResources().getString(R.string.Oops));
                            builder.setMessage(getResources().getString(R.string.Set_Location_on_map));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {
                                    loading.setVisibility(View.GONE);
                                }
                            });
                        } else if (img.length() < 1) {
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle(getResources().getString(R.string.Oops));
                            builder.setMessage(getResources().getString(R.string.Set_IMAGE));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {
                                    loading.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // The generic message uses showErrorDialog and returns before
                            // builder.show, so only one dialog appears.
                            showErrorDialog(getResources().getString(R.string.All_fields_are_required), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                            loading.setVisibility(View.GONE);
                            return;
                        }
                        builder.show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the fields, such as the -1 spinner position,
                    // ends here with the generic retry message.
                    showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                    loading.setVisibility(View.GONE);
                    Log.d("addpost", e.toString());
                }

            }
        });

        // These three permissions guard the photo flow; selectImage re-filters them on every tap.
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // permissionsToRequest is filled at the end of onCreate, from camera and storage
        // permissions. selectImage refreshes and checks it before opening the cropper.
        permissionsToRequest = findUnAskedPermissions(permissions);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main_plain menu is inflated here; its items reach onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen in the same way as back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause as well, so the flag is false whenever the screen is not in the
        // foreground.
        active = false;
    }

    /**
     * Handle events on different permissions
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Handles only code 123. Only the first grant result is checked, which is CAMERA in the
        // arrays built by checkPermission. The remembered choice then decides whether the camera
        // or the gallery opens.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals(getResources().getString(R.string.Take_Photo)))
                        cameraIntent();
                    else if (userChoosenTask.equals(getResources().getString(R.string.Choose_from_Library)))
                        galleryIntent();

                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any open keyboard whenever the screen returns to the foreground.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so returning to this screen marks it active again.
        active = true;
    }

    /**
     * Cancels the running upload task when the activity stops
     */
    @Override
    public void onStop() {
        // Cancels only the upload task. A district load or farm submission still in progress is
        // not cancelled here.
        super.onStop();
        active = false;
        if (mUploadImageTask != null) {
            // cancel(true) also allows the running background thread to be interrupted.
            mUploadImageTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest submission so that its callbacks do not show dialogs over a destroyed
        // activity.
        if (mAddFarmTask != null) {
            mAddFarmTask.cancel(true);
        }
    }

    public void openCamera() {
        // Photos go to a folder named after the package under the external storage root. mkdirs
        // creates it if needed and its result is not checked.
        File sdIconStorageDir = new File(Environment.getExternalStorageDirectory(), "jaguza/" + this.getPackageName());
        try {
            // The timestamp has minute resolution and its space is removed. Below API 24, two
            // photos taken in the same minute map to the same file; from API 24 createTempFile
            // adds digits that keep the names apart.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date_buffer = sdf.format(new Date()).replace(" ", "");
            sdIconStorageDir = new File(sdIconStorageDir.getAbsolutePath());
            sdIconStorageDir.mkdirs();
            String imgname = "IMAGE_" + date_buffer + ".jpg";
            //take the picture and proceed to crop again

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // From API 24 a file Uri passed to another app throws FileUriExposedException, so a
            // FileProvider content Uri is used instead. Its authority, package name plus
            // ".provider", must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                imageUri = Uri.fromFile(new File(sdIconStorageDir, imgname));
            } else {

                File photo = createImageFile(sdIconStorageDir, imgname);

                imageUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider",
                        photo);
            }

            // EXTRA_OUTPUT makes the camera write the full image to imageUri. onActivityResult
            // then crops it under CAMERA_REQUEST.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Background Async Task to submit a new farm
     */
    public void performAddCrime(String user_id, String title, String addr, String dist_id, String lat, String lng, String url_img) {

        // Each call creates and starts a new task. onPreExecute shows a cancelable wait dialog,
        // and onPostExecute turns the reply into a retry, error or success dialog.
        mAddFarmTask = new AddFarmTask() {

            @Override
            protected void onPostExecute(String results) {
                // The dialog is dismissed before the reply is inspected, so it closes on every
                // outcome.
                if (progressDialogSave != null) {
                    progressDialogSave.dismiss();
                }
                // The exact text "error", in any letter case, marks a failed request and leads to
                // the retry dialog; anything else is parsed as JSON.
                if (!results.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jsonobjct = new JSONObject(results);
                        String result = jsonobjct.getString("status");

                        if (result.equalsIgnoreCase("ok")) {
                            // A reply with status "ok" must also carry farm_id; without it
                            // getString throws and the generic error dialog appears instead of
                            // success.
                            String farm_id = jsonobjct.getString("farm_id");
                            // The new farm id is saved in Preferences before the success dialog
                            // appears.
                            Preferences.getInstance(AddFarmActivity.this).setFarmId(farm_id);
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddFarmActivity.this);
                            builder.setTitle(getResources().getString(R.string.Success));
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage(getResources().getString(R.string.Your_Farm_was_successfully_submitted_you_can_now_add_animals));
                            builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            builder.show();
                        } else {

                            // Any status other than "ok" only shows a toast, and the form stays
                            // filled so that the user can try again.
                            Toast.makeText(AddFarmActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is logged, and the user is told to try again.
                        Log.d("gettingjson", e.toString());
                        showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                    }
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddFarmActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog, int id) {
                            // The retry reuses the captured parameters, so later edits to the form
                            // are not included.
                            performAddCrime(user_id, title, addr, dist_id, lat, lng, url_img);
                        }
                    });
                    builder.show();
                }
            }

            @Override
            protected void onPreExecute() {
                // The dialog is indeterminate and cancelable; cancelling it cancels the submission
                // task.
                progressDialogSave = ProgressDialog.show(AddFarmActivity.this, "", getResources().getString(R.string.processing_please_wait),
                        true,
                        true, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                if (mAddFarmTask != null) {
                                    mAddFarmTask.cancel(true);
                                }
                            }
                        });

            }
        };
        // mAddFarmTask is replaced on every call, so onDestroy and the cancel listener only reach the
        // most recent task.
        mAddFarmTask.execute(user_id, title, addr, dist_id, lat, lng, url_img);
    }

    /**
     * The outer try turns any unexpected failure into the same toast that the inner catch uses.
     */
    public void performCrop() {
        try {
            File sdIconStorageDir = new File(Environment.getExternalStorageDirectory(), "jaguza/" + this.getPackageName());
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date_buffer = sdf.format(new Date()).replace(" ", "");
                sdIconStorageDir = new File(sdIconStorageDir.getAbsolutePath());
                sdIconStorageDir.mkdirs();
                String imgname = "croped_image_" + date_buffer + ".jpg";
                // The crop output goes to the same package folder with a minute-resolution name,
                // so two crops in one minute write to the same file.
                imageUri_cropped = Uri.fromFile(new File(sdIconStorageDir, imgname));
                //call the standard crop action intent (the user device may not support it)
                Log.d("performingcrop", "ok to perform crop");
                // The intent sets the source Uri, a square 3:3 aspect and a 700 by 700 output, and
                // the image is returned through the output file rather than in the intent.
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                //indicate image type and Uri
                cropIntent.setDataAndType(imageUri, "image/*");
                //set crop properties
                cropIntent.putExtra("crop", "true");
                //indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 3);
                // Equal X and Y values request a square crop area.
                cropIntent.putExtra("aspectY", 3);
                //indicate output X and Y
                cropIntent.putExtra("outputX", 700);
                // Together with scaleUpIfNeeded, smaller selections are enlarged to fill 700 by
                // 700 pixels.
                cropIntent.putExtra("outputY", 700);
                cropIntent.putExtra("scaleUpIfNeeded", true);
                //retrieve data on return
                cropIntent.putExtra("return-data", false);
                // The cropped image is written here, and the CROP_IMAGE branch reads it back from
                // imageUri_cropped.
                cropIntent.putExtra("output", imageUri_cropped);
                //start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, CROP_IMAGE);
            }
            // devices that do not support the crop action get a message
            catch (ActivityNotFoundException anfe) {
                // Shown when no activity on the device handles the crop action.
                Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }

    }

    public void performLoadDistricts(String user_id) {

        // Each call creates and starts a new task. Its reply rebuilds nameslist and categoryIDS
        // and resets the spinner.
        mLoadUserDistricts = new LoadUserDistricts() {

            @Override
            protected void onPostExecute(String results) {
                // The wait dialog is dismissed before the reply is inspected, so it closes on
                // every outcome.
                if (pleaseWaitDialogDistrict != null) {
                    pleaseWaitDialogDistrict.dismiss();
                }
                // The exact text "error", in any letter case, means the request failed and leads
                // to a retry dialog. Any other reply is parsed as JSON with a status field.
                if (!results.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jsonobjct = new JSONObject(results);
                        String result = jsonobjct.getString("status");
                        // The lists are replaced only on status "ok", so a failed reload keeps the
                        // districts from the last good load.
                        if (result.equalsIgnoreCase("ok")) {
                            nameslist = new ArrayList<String>();
                            categoryIDS = new ArrayList<String>();
                            JSONArray jsondistricts = new JSONObject(results).getJSONArray("listing");

                            for (int i = 0; i < jsondistricts.length(); i++) {
                                //getting the json object
                                JSONObject query = (JSONObject) jsondistricts.get(i);
                                // optString returns "" for a missing key. An entry without an id
                                // therefore yields an empty dist_id, which fails the save check
                                // and shows the generic message.
                                nameslist.add(query.optString("name"));
                                categoryIDS.add(query.optString("id"));
                            }
                            // An empty listing gives an empty spinner, and the save handler then
                            // falls into its error path.
                            ArrayAdapter<String> nstateadapt = new ArrayAdapter<String>(AddFarmActivity.this, R.layout.spinner_row_login, nameslist);
                            spinnermain.setAdapter(nstateadapt);
                            spinnermain.setSelection(0);
                        } else {

                            // A status other than "ok" only shows a toast; the spinner and the
                            // lists are left as they were.
                            Toast.makeText(AddFarmActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the user sees no message.
                        Log.d("gettingjson", e.toString());
                    }
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddFarmActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog, int id) {
                            // The retry loads the districts again for the same user id.
                            performLoadDistricts(user_id);
                        }
                    });
                    builder.show();
                }
            }

            @Override
            protected void onPreExecute() {
                // Records the screen with ScreenTracker each time a district load starts.
                data.metrics.analytics.tracking.ScreenTracker.getInstance(AddFarmActivity.this).trackScreen("Add new Farm task");
                // Cancelling this dialog cancels the task and also closes the screen, so the form
                // is never left without a way to load districts.
                pleaseWaitDialogDistrict = ProgressDialog.show(AddFarmActivity.this, "", getResources().getString(R.string.processing_please_wait),
                        true,
                        true, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                if (mLoadUserDistricts != null) {
                                    mLoadUserDistricts.cancel(true);
                                }
                                finish();
                            }
                        });
            }
        };
        mLoadUserDistricts.execute(user_id);
    }

    public String saveCroppedImageToSd(Bitmap finalBitmap, String finalName) {
        // Writes under jaguza/pics in external storage. For example, finalName "farm1" gives root
        // + "/jaguza/pics/farm1.jpg", and that path string is returned.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/jaguza/pics/");
        myDir.mkdirs();
        String fname = finalName + ".jpg";
        File file = new File(myDir, fname);
        // Any existing file of the same name is deleted first, so the new image replaces it.
        if (file.exists()) file.delete();
        String filepath = root + "/jaguza/pics/" + fname;

        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. Any exception is logged and the method returns null instead of
            // the path.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Log.d("saving", "performing save after crop");
            return filepath;
        } catch (FileNotFoundException e) {
            Log.d("savingfailed", e.toString());
        } catch (IOException e) {
            Log.d("savingfailed", e.toString());
        } catch (Exception e) {
            Log.d("savingfailed", e.toString());
        }
        return null;
    }

    /**
     * Shows a non-cancelable dialog with the given message, title and button label. The button
     * only closes it, because an alert dialog dismisses itself when a button is clicked.
     */
    public void showErrorDialog(String string, String title, String ok) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(string);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

}
