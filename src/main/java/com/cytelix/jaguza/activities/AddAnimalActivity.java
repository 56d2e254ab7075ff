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
import android.widget.AdapterView;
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
import com.cytelix.jaguza.asynchtasks.AddAnimalTask;
import com.cytelix.jaguza.asynchtasks.ImageDecodeAsyncTask;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.dialogs.JaguzaProgressDialog;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.login.AnimalBreed;
import com.cytelix.jaguza.util.FileUploadClass;
import com.cytelix.jaguza.util.Preferences;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.interfaces.StringRequestListener;

import data.metrics.analytics.tracking.ScreenTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAnimalActivity extends AppCompatActivity {
    private static final String TAG = "AddAnimalActivity";

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final int MAX_INTERVAL_TIME = 60000;
    private static final int MIN_INTERVAL_TIME = 700;
    private static final Random random = new Random();
    /**
     * Computed per instance from the shared static Random: 2000 plus a value in 0..999, so it
     * always lies between 2000 and 2999 milliseconds. A draw of 437, for example, gives 2437.
     */
    private long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);


    //string urls
    String selectedPathAudio;
    // Camera activity request codes
    private int CAMERA_REQUEST = 100;

    //image variables
    private Uri imageUri, imageUri_cropped;
    Bitmap localBitmap;
    ImageDecodeAsyncTask taskImage = null;
    /**
     * Activity request codes matched in onActivityResult: SELECT_FILE for the gallery pick,
     * CROP_IMAGE for the crop intent and SELECT_LOCATION for MapPicker. They are public static and
     * not final, so any code that reassigns them changes which results this screen recognises.
     */
    public static int REQUEST_CAMERA = 0, SELECT_FILE = 1, CROP_IMAGE = 110, SELECT_LOCATION = 3;
    /**
     * Result code for CropImageActivity. That activity's bitmap comes back through the static
     * ServicesListClass.croppedBitmap, not through the result Intent, so the result handler
     * ignores data for this code.
     */
    private static final int SELECT_IMAGE= 108;
    private String userChoosenTask;
    /**
     * Permission request codes. MY_PERMISSIONS_REQUEST_CAMERA is 0, the same code the crop branch
     * uses for READ_EXTERNAL_STORAGE, so both replies land in case 0 of
     * onRequestPermissionsResult, where a check on permissions[0] tells them apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Static, so it is shared by every instance. It is set true in onCreate, onStart and onResume
     * and false in onPause and onStop, so the dialogs that onCreate raises are shown.
     */
    public static boolean active = false;

    /**
     * progressDialog covers decoding a chosen or cropped image; progressDialogSave covers a
     * submission and is created in the task's onPreExecute.
     */
    ProgressDialog progressBar, pleaseWaitDialog, progressDialog, progressDialogSave;
    /**
     * Rebuilt on every downloadAnimalBreed call. The callbacks read this field rather than a
     * local, so they act on the dialog of the most recent request.
     */
    JaguzaProgressDialog jpd;
    /**
     * Held in fields so the lifecycle methods can cancel them; the submission is also cancelled
     * from its progress dialog's cancel listener.
     */
    UploadImageTask mUploadImageTask;
    AddAnimalTask mAddAnimalTask;

    /**
     * userId is replaced by "unknown" in onCreate when blank. farmId starts as the stored farm,
     * decides whether onCreate asks for farm registration, and is overwritten on save with the id
     * of the farm chosen in the spinner.
     */
    private String userphone, userId, farmId;
    private EditText titletxt, motherTxt, weightTxt, tagTxt, deviceTxt, device_tempTxt;
    /**
     * Holds the birth date as year-month-day text written by the date picker; save sends it
     * through CommonUtilities.formartSelectedDate and also requires the raw text to be non-empty.
     */
    TextView dateofbirthTxt;
    /**
     * Gender sent on save. onCreate sets it to "male" and only clicks on the two radio buttons
     * change it, so it follows the last clicked button rather than any checked state the layout
     * starts with.
     */
    String genderval;
    NestedScrollView scroll_main;
    FloatingActionButton location_btn;
    RadioButton femaleRD, maleRD;
    boolean syncSucces2;
    private String pin, type;
    /**
     * Filled by showDatePickerDialog. After a pick selectedMonth is 1-based, while before a pick
     * it holds the 0-based Calendar month.
     */
    private int selectedDate, selectedYear, selectedMonth;

    /**
     * location_lat and location_lon are TextViews used as storage: both location paths write the
     * coordinates there as text, and the save handler requires both to be non-empty. image_hex
     * holds the image string that is submitted.
     */
    private TextView location_lat, location_lon, status, image_hex, image_name, locationtxt;
    private ProgressBar loading;
    private Button saveBusiness;
    Toolbar toolbar;
    ResizableImageView ivImage;
    FloatingActionButton fab;
    /**
     * Built once when the class loads, from the external storage root; saveImage writes there.
     * openCamera, performCrop and saveCroppedImageToSd use other folders under the same root.
     */
    public static final String FOLDER = Environment.getExternalStorageDirectory() + "/jaguza/" + "docs";
    /**
     * spinnerAnimalNames lists categories, spinnermainFarms lists farms and spinnerAnimalBreed
     * lists breed names for the chosen category.
     */
    Spinner spinnerAnimalNames, spinnermainFarms, spinnerAnimalBreed;


    /**
     * Parallel lists: the name at index i and the id at index i come from the same stored entry,
     * so a spinner position read from a names spinner indexes straight into the matching ids list.
     * Entries must be added or removed in pairs.
     */
    ArrayList<String> animalNamesList, animalIdsList, farmsNamesList, farmsIdsList;
    Context context;

    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts an asynchronous
     * request under code 0, first through an explanation dialog when the platform says one is due,
     * and returns false, so the caller gets nothing now and must act again after the reply.
     */
    private boolean Camerapermission() {
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle(getResources().getString(R.string.Permission_necessary));
                builder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(AddAnimalActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the camera only if the permission is already held. A grant given in response arrives
     * in case 0 of onRequestPermissionsResult, which does not call openCamera, so the user repeats
     * the action.
     */
    private void cameraIntent() {
        if (Camerapermission())
            openCamera();
    }

    /**
     * True from API 23 on, the level where run-time permissions apply; hasPermission uses it to
     * skip checkSelfPermission on older devices.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Returns true below API 23 or when all six permissions are held. If any one is missing it
     * asks for all six together under code 123 and returns false. context is cast to Activity, so
     * a non-Activity context throws ClassCastException.
     */
    public static boolean checkPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The explanation dialog is shown when any one of the six needs a rationale; its
                // positive button then makes the same six-permission request as the else branch.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.VIBRATE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.RECORD_AUDIO)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle(context.getResources().getString(R.string.Permission_necessary));
                    builder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else
                return true;

        } else
            return true;
    }

    /**
     * File.createTempFile inserts generated digits between prefix and suffix and creates a file
     * that did not exist before, so names do not collide. openCamera passes a prefix that already
     * ends in ".jpg", giving names such as IMAGE_x.jpg123456.jpg. A prefix shorter than three
     * characters throws IllegalArgumentException.
     */
    private File createImageFile(File storageDir, String fileName) throws IOException {
        // Create an image file name
        File image = File.createTempFile(
                fileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * Fetches breed names for one category and fills the breed spinner. It runs on each category
     * selection, shows a progress dialog until the reply, and on failure offers retry or leaving
     * the screen. Replies may arrive in any order, so the last one to arrive decides the spinner's
     * contents.
     */
    private void downloadAnimalBreed(final String category_id) {
        Log.d(TAG, "downloadAnimalBreed: " + category_id);
        jpd = new JaguzaProgressDialog(this);
        jpd.createProgressDialog();
        com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("http://farmapp.example/farm_app/api/");
        // Form body parameters: cmd names the server operation and category_id comes from
        // animalIdsList.
        request.addBodyParameter("cmd", "getAnimalBreedsForCategory");
        request.addBodyParameter("category_id", category_id);
        request.build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        jpd.cancelDialog();
                        Toast.makeText(context, "NO CONNECTION", Toast.LENGTH_SHORT).show();
                        // Retry calls this method again with the same id, which builds a new
                        // dialog and request; the other button closes the screen.
                        jpd.createDialogConnectionFailed(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                downloadAnimalBreed(category_id);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                jpd.cancelDialog();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        jpd.cancelDialog();
                        JSONObject riot_json = null;
                        try {
                            riot_json = new JSONObject(response);
                            // Only code "1" updates the spinner. Any other code leaves the
                            // previous breed list in place, and a reply that is not JSON is
                            // printed as a stack trace with nothing shown to the user.
                            if (riot_json.getString("code").equals("1")) {
                                Type type = new TypeToken<ArrayList<AnimalBreed>>() {
                                }.getType();
                                // data is read as a string and handed to Gson, so it must be the
                                // JSON text of an array of AnimalBreed objects. Only each breed's
                                // name reaches the spinner, and save sends that name, not an id.
                                ArrayList<AnimalBreed> breedlist = new Gson().fromJson(riot_json.getString("data"), type);
                                ArrayList<String> breeds = new ArrayList<>();
                                for (AnimalBreed b : breedlist) {
                                    breeds.add(b.getBreed_name());
                                }

                                // A fresh adapter replaces the old one. An empty array leaves the
                                // breed spinner with no selection, and save then fails on
                                // getSelectedItem and shows the generic error dialog.
                                ArrayAdapter<String> spinnerAnimalBreedAdapter = new ArrayAdapter<String>(AddAnimalActivity.this, R.layout.spinner_row_login, breeds);
                                spinnerAnimalBreed.setAdapter(spinnerAnimalBreedAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Rounds up with a scale factor of 1, so dp(2.3f) returns 3 and dp(4f) returns 4; display
     * density is not applied.
     */
    public static int dp(float value) {
        return (int) Math.ceil(1 * value);
    }

    /**
     * Recomputed from permissions by selectImage on every tap; onCreate also fills it once.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Request code for the photo-permission request in selectImage. onRequestPermissionsResult has
     * no case for it, so a grant takes effect on the next tap, when the missing list comes back
     * empty.
     */
    private final static int ALL_PERMISSIONS_RESULT = 107;

    /**
     * Keeps the entries of wanted that hasPermission reports as not granted, in their original
     * order; duplicates in wanted stay duplicated. Below API 23 hasPermission is always true, so
     * the result is empty there.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();
        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * ACTION_PICK on the external images collection, wrapped in a chooser. The chosen image's Uri
     * comes back under SELECT_FILE and goes to performCrop.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
    }

    /**
     * canMakeSmores already limits the check to API 23 and up, so the SDK test inside is always
     * false there and the answer rests on checkSelfPermission.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED));
        }
        return true;
    }

    /**
     * These four helpers compare a Uri's authority with a fixed provider name. equals is called on
     * the constant, so a null authority returns false, but a null uri throws NullPointerException.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Writes the bitmap as PNG to a fixed file named PDF.png in FOLDER, creating the folder first,
     * so each call replaces the previous file. The method returns null whether or not the write
     * succeeds.
     */
    private String saveImage(Bitmap finalBitmap) {

        FileOutputStream fOut = null;
        try {

            File file = new File(FOLDER);
            if (!file.exists()) {
                file.mkdirs();
            }
            File f = new File(file, "PDF" + ".png");
            String getimage = file + "/PDF" + ".png";
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                fOut.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * permissionsToRequest is refreshed on each call. While it is non-empty on API 23+, this
     * method only requests permissions (code 107) and opens no picker.
     */
    private void selectImage() {
        permissionsToRequest = findUnAskedPermissions(permissions);
        // Below API 23 the request is skipped even when the list is non-empty, and the two
        // CommonUtilities checks decide alone whether the picker opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        } else {
            // Read access is checked before write access, so when both are missing only the read
            // toast appears.
            if (CommonUtilities.checkPermissionStorageRead(this)) {
                if (CommonUtilities.checkPermissionStorageWrite(this)) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else
                    Toast.makeText(AddAnimalActivity.this, getResources().getString(R.string.Write_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();

            } else
                Toast.makeText(AddAnimalActivity.this, getResources().getString(R.string.Read_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Offers three choices by matching the tapped label against the same string resources, so the
     * labels must stay distinct in every language. Current location fills the fields at once; the
     * map choice returns later through SELECT_LOCATION.
     */
    private void selectLocation() {
        final CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location), getResources().getString(R.string.Choose_from_Map), getResources().getString(R.string.action_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Add_Location));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals(getResources().getString(R.string.Use_my_current_Location))) {
                    // Both branches read the tracker the same way, so canGetLocation does not
                    // change the outcome here; any exception resets the pair to zero, which the
                    // check below treats as no fix.
                    GPSTracker gps = new GPSTracker(AddAnimalActivity.this);
                    double latitude = 0.0, longitude = 0.0;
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
                        latitude = 0.0;
                        longitude = 0.0;
                    }

                    // Either coordinate being exactly 0.0 counts as no fix and shows the GPS
                    // prompt instead of filling the fields; a reading of latitude 0.0 with
                    // longitude 32.5 is handled the same as no reading.
                    if (longitude != 0 && latitude != 0) {
                        // The shown text is the My_location label followed directly by "lat, lon";
                        // the two storage fields get the bare numbers through string
                        // concatenation.
                        String locationval = getResources().getString(R.string.My_location) + latitude + ", " + longitude;
                        locationtxt.setText(locationval);
                        location_lat.setText("" + latitude);
                        location_lon.setText("" + longitude);
                        Toast.makeText(AddAnimalActivity.this, locationval, Toast.LENGTH_LONG).show();

                    } else
                        CommonUtilities.displayPromptForEnablingGPS(AddAnimalActivity.this);

                } else if (items[item].equals(getResources().getString(R.string.Choose_from_Map))) {
                    // MapPicker must return the extras "lat" and "longt" as strings; the
                    // SELECT_LOCATION branch reads them by those keys.
                    Intent intent = new Intent(AddAnimalActivity.this, MapPicker.class);
                    startActivityForResult(intent, SELECT_LOCATION);


                } else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
                    dialog.dismiss();

                }
            }
        });
        builder.show();

    }

    /**
     * Recycles the view's drawing cache, if one exists, before setting the new bitmap.
     */
    private void setImageFromFilePath(Bitmap bitmap, ResizableImageView imageView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (imageView.getDrawingCache() != null) {
            imageView.getDrawingCache().recycle();
            imageView.invalidate();
        }

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection with the title "Title" and
     * returns the Uri of the new entry, parsed from the string insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Probes the Uri by opening and closing a stream. It returns true only for a
     * FileNotFoundException whose cause is an ErrnoException, the form a denied file-path read
     * takes; success, any other failure and a missing file without that cause all return false.
     */
    public boolean isUriRequiresPermissions(Uri uri) {
        try {
            ContentResolver resolver = getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            stream.close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only RESULT_OK replies are handled; cancelled picks, captures and crops fall through with no
     * effect and keep any earlier image and location. The request code then selects one of five
     * flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                try {
                    // The picked Uri becomes imageUri, the same field the camera fills, because
                    // performCrop always crops imageUri.
                    imageUri = data.getData();
                    performCrop();
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else if (requestCode == SELECT_IMAGE) {
                try {
                    // The bitmap set by CropImageActivity is turned into a string by
                    // FileUploadClass.BitMapToString and stored in image_hex, which save submits;
                    // the preview shows the same bitmap. A null croppedBitmap throws and ends in
                    // the error toast.
                    progressDialog = ProgressDialog.show(AddAnimalActivity.this, null, getResources().getString(R.string.processing_please_wait));
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    ServicesListClass.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                    String hiddenimagenew = FileUploadClass.BitMapToString(ServicesListClass.croppedBitmap);
                    image_hex.setText("" + hiddenimagenew);
                    ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
                    progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                }


            } else if (requestCode == CAMERA_REQUEST) {
                // The camera wrote its photo to imageUri, chosen in openCamera through
                // EXTRA_OUTPUT, so the reply's data is not read. imageUri lives only in this field
                // and is not saved in the instance state.
                if (resultCode != RESULT_OK) return;
                try {
                    performCrop();

                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else if (requestCode == CROP_IMAGE) {
                if (resultCode == RESULT_OK) {
                    try {

                        progressDialog = ProgressDialog.show(AddAnimalActivity.this, null, getResources().getString(R.string.processing_please_wait));
                        boolean requirePermissions = false;
                        // Asks for READ_EXTERNAL_STORAGE only when all three hold: API 23 or
                        // later, the permission not yet granted, and a probe of the cropped file
                        // failing with a permission error.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED &&
                                isUriRequiresPermissions(imageUri_cropped)) {

                            // request permissions and handle the result in onRequestPermissionsResult()
                            requirePermissions = true;
                            // The reply comes back under code 0, and case 0 then calls
                            // onActivityResult(CROP_IMAGE, RESULT_OK, null) to re-enter this
                            // branch. That works because this branch never reads data.
                            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        }

                        if (!requirePermissions) {
                            Log.d("croppedImage=", "" + imageUri_cropped.toString());
                            // try-with-resources closes the stream even if decoding throws. A
                            // FileNotFoundException is only printed, so a missing crop output
                            // leaves the preview and image_hex unchanged.
                            try (InputStream in = getContentResolver().openInputStream(imageUri_cropped)) {

                                Bitmap bitmap = BitmapFactory
                                        .decodeStream(in);
                                ivImage.setImageBitmap(bitmap);
                                String hiddenImage = FileUploadClass.BitMapToString(bitmap);
                                // A null string from BitMapToString stores an empty value rather
                                // than the text "null", so save then substitutes "none".
                                image_hex.setText(hiddenImage != null ? hiddenImage : "");

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();

                            }
                        }
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    try {
                        progressDialog = ProgressDialog.show(AddAnimalActivity.this, null, getResources().getString(R.string.processing_please_wait));
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                        String hiddenimagenew = FileUploadClass.BitMapToString(localBitmap);
                        image_hex.setText("" + hiddenimagenew);
                        ivImage.setImageBitmap(localBitmap);
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            } else if (requestCode == SELECT_LOCATION) {
                // The keys must match what MapPicker puts into its result. The label shows both
                // values through the Selected_s format string, which needs one %s.
                String actualLat = data.getStringExtra("lat");
                String actualLong = data.getStringExtra("longt");
                String locationStr = String.format(getResources().getString(R.string.Selected_s), actualLat + ", " + actualLong);
                locationtxt.setText("" + locationStr);
                location_lat.setText("" + actualLat);
                location_lon.setText("" + actualLong);
                Toast.makeText(this, locationStr, Toast.LENGTH_LONG).show();

            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        context = this;
        ScreenTracker.getInstance(this).trackScreen("Add animal screen");
        // The stored language is applied to the resources before setContentView, so the inflated
        // layout and every later getString use it. Moving this after inflation would leave the
        // views in the previous language.
        String languageToLoad = Preferences.getInstance(this).getLanguage();
        Locale locale = new Locale(languageToLoad);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        setContentView(R.layout.activity_add_animal);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);

        titletxt = (EditText) findViewById(R.id.title);
        tagTxt = (EditText) findViewById(R.id.tagid_edt);
        motherTxt = (EditText) findViewById(R.id.mother_edt);
        dateofbirthTxt = (TextView) findViewById(R.id.start_date);
        spinnerAnimalNames = (Spinner) findViewById(R.id.mAnimalNameSpinner);
        spinnermainFarms = (Spinner) findViewById(R.id.spinnerf);
        maleRD = (RadioButton) findViewById(R.id.male_rd);
        femaleRD = (RadioButton) findViewById(R.id.female_rd);
        weightTxt = (EditText) findViewById(R.id.weight_edt);
        deviceTxt = (EditText) findViewById(R.id.device_edt);
        device_tempTxt = (EditText) findViewById(R.id.device_temp_edt);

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


        // Preferences supplies both ids; neither may be null, because length() is called on each.
        userId = Preferences.getInstance(this).getUserId();
        farmId = Preferences.getInstance(this).getFarmId();
        // After this line userId is never empty, so the save handler's userId.length() check
        // passes whenever onCreate got this far.
        userId = (userId.length() > 0) ? userId : "unknown";

        // With no stored farm the user is offered farm registration, which opens AddFarmActivity
        // and closes this screen. The dialog can be dismissed, and the form is still built behind
        // it.
        if (farmId.length() < 1) {
            androidx.appcompat.app.AlertDialog.Builder builder_main = new androidx.appcompat.app.AlertDialog.Builder(this);

            builder_main.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
            builder_main.setMessage(getResources().getString(R.string.You_need_to_register_your_Farm_adding_animals));
            builder_main.setPositiveButton(getResources().getString(R.string.menu_register), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(AddAnimalActivity.this, AddFarmActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder_main.show();
        }

        animalNamesList = new ArrayList<>();
        animalIdsList = new ArrayList<>();

        genderval = "male";
        maleRD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();

                // Check which radio button was clicked
                if (checked) {
                    genderval = "male";
                }
            }
        });
        femaleRD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();

                // Check which radio button was clicked
                if (checked) {
                    genderval = "female";
                }
            }
        });

        // The lists were just created, so this block always runs; the categories come from
        // Preferences, not from the network.
        if (animalNamesList == null || animalNamesList.isEmpty()) {

            ArrayList<CategoryClass> animcatlist = Preferences.getInstance(this).getAnimCategories();
            animalNamesList.clear();
            // No stored categories means the form cannot be used, so a non-cancelable dialog
            // closes the screen. active is set at the start of onCreate, so the dialog is shown
            // here.
            if (animcatlist == null || animcatlist.isEmpty()) {
                androidx.appcompat.app.AlertDialog.Builder builder_main = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder_main.setIcon(R.mipmap.ic_launcher);
                builder_main.setTitle(getResources().getString(R.string.No_internet));
                builder_main.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
                builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                builder_main.setCancelable(false);
                if (active) {
                    builder_main.show();
                }

            } else {
                for (int i = 0; i < animcatlist.size(); i++) {
                    // Poultry is left out of the categories in any letter case, because
                    // compareToIgnoreCase returns 0 for "poultry" and "POULTRY" alike.
                    if (animcatlist.get(i).item_name.compareToIgnoreCase("Poultry") != 0) {
                        animalNamesList.add(animcatlist.get(i).item_name);
                        // Name and id are added in the same iteration, which keeps the two lists
                        // aligned for spinner lookups.
                        animalIdsList.add(animcatlist.get(i).item_id);
                    }
                }
            }
        }
        if (farmsNamesList == null || farmsNamesList.isEmpty()) {

            ArrayList<CategoryClass> farmslist = Preferences.getInstance(this).getUserFarms();
            farmsNamesList = new ArrayList<>();
            farmsIdsList = new ArrayList<>();
            // No stored farms closes the screen the same way as missing categories; unlike
            // categories, farms are not filtered.
            if (farmslist == null || farmslist.isEmpty()) {
                androidx.appcompat.app.AlertDialog.Builder builder_main = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder_main.setIcon(R.mipmap.ic_launcher);
                builder_main.setTitle(getResources().getString(R.string.No_internet));
                builder_main.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
                builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                builder_main.setCancelable(false);
                if (active) {
                    builder_main.show();
                }

            } else {
                for (int i = 0; i < farmslist.size(); i++) {
                    farmsNamesList.add(farmslist.get(i).item_name);
                    farmsIdsList.add(farmslist.get(i).item_id);
                }
            }
        }
        // Empty lists give empty spinners; save then calls get with position -1, which throws and
        // shows the generic error dialog.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row_login, animalNamesList);
        spinnerAnimalNames.setAdapter(spinnerAdapter);
        ArrayAdapter<String> spinnerAdapter11 = new ArrayAdapter<String>(this, R.layout.spinner_row_login, farmsNamesList);
        spinnermainFarms.setAdapter(spinnerAdapter11);

        // Each category selection, including the first one the spinner reports after layout,
        // triggers a breed download.
        spinnerAnimalNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                downloadAnimalBreed(animalIdsList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Assigned after the listener is attached; the selection callback and the network reply
        // only run after onCreate returns, so the field is set by the time downloadAnimalBreed
        // fills it.
        spinnerAnimalBreed = (Spinner) findViewById(R.id.mAnimalBreedSpinner);

        spinnerAnimalNames.setSelection(0);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        // The keyboard is hidden first so the location dialog is not covered by it.
        location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                selectLocation();

            }
        });
        // Reads every field, applies defaults, checks the required ones and either submits through
        // performAddAnimal or explains the first problem found.
        saveBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (userId.length() > 0)
                    try {
                        String title = titletxt.getText().toString();
                        String tagval = tagTxt.getText().toString();
                        String dobval = dateofbirthTxt.getText().toString();
                        String deviceidval = deviceTxt.getText().toString();
                        String device_temp_id = device_tempTxt.getText().toString();

                        String motherval = motherTxt.getText().toString();
                        String latval = location_lat.getText().toString();
                        String longtval = location_lon.getText().toString();

                        // The category id and farm id come from the parallel ids lists by spinner
                        // position.
                        String animal_id = animalIdsList.get(spinnerAnimalNames.getSelectedItemPosition());
                        // Only the length of the formatted date is checked; an empty result blocks
                        // submission and shows the generic required-fields dialog.
                        String formatteddob = CommonUtilities.formartSelectedDate(dateofbirthTxt.getText().toString());
                        String breedval = spinnerAnimalBreed.getSelectedItem().toString();
                        String weightval = weightTxt.getText().toString();
                        farmId = farmsIdsList.get(spinnermainFarms.getSelectedItemPosition());
                        String image = image_hex.getText().toString();
                        // Because of these defaults, image and motherval are never empty at the
                        // checks below; blank device ids become "none".
                        image = (image.length() > 0) ? image : "none";
                        motherval = (motherval.length() > 0) ? motherval : "unknown";
                        deviceidval = (deviceidval.length() > 0) ? deviceidval : "none";
                        device_temp_id = (device_temp_id.length() > 0) ? device_temp_id : "none";

                        // Required: breed, weight, formatted and raw birth date, title, tag and
                        // both coordinates. For example, every field filled but no location chosen
                        // fails here and reaches the location dialog.
                        if (breedval.length() > 0 && weightval.length() > 0 && formatteddob.length() > 0 && title.length() > 0 && (tagval.length() >= 1) && (dobval.length() >= 1) && (motherval.length() >= 1) && (latval.length() > 0) && (longtval.length() > 0)) {
                            performAddAnimal(userId, title, animal_id, motherval, formatteddob, latval, longtval, tagval, image, genderval, farmId, breedval, weightval, deviceidval, device_temp_id);
                        } else {
                            androidx.appcompat.app.AlertDialog.Builder builder_main;
                            // Dialogs are tried in a fixed order, title, tag, mother, location,
                            // image, and only the first failing field is reported; a missing
                            // breed, weight or birth date falls to the generic message.
                            if (title.length() < 1) {
                                builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                                builder_main.setIcon(R.mipmap.ic_launcher);
                                builder_main.setTitle(getResources().getString(R.string.Oops));
                                builder_main.setMessage(getResources().getString(R.string.Title_is_too_short));
                                builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                            } else if (tagval.length() < 1) {
                                builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                                builder_main.setIcon(R.mipmap.ic_launcher);
                                builder_main.setTitle(getResources().getString(R.string.Oops));
                                builder_main.setMessage(getResources().getString(R.string.Tag_ID_is_too_short));
                                builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                            } else if (motherval.length() < 1) {
                                builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                                builder_main.setIcon(R.mipmap.ic_launcher);
                                builder_main.setTitle(getResources().getString(R.string.Attention));
                                builder_main.setMessage(getResources().getString(R.string.Mother_Tag_ID_is_too_short));
                                builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                            } else if ((latval.length() < 1) || (longtval.length() < 1)) {
                                builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                                builder_main.setIcon(R.mipmap.ic_launcher);
                                builder_main.setTitle(getResources().getString(R.string.Oops));
                                builder_main.setMessage(getResources().getString(R.string.Set_Location_on_map));
                                builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                            } else if (image.length() < 1) {
                                builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                                builder_main.setIcon(R.mipmap.ic_launcher);
                                builder_main.setTitle(getResources().getString(R.string.Oops));
                                builder_main.setMessage(getResources().getString(R.string.Set_IMAGE));
                                builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                showErrorDialog(getResources().getString(R.string.All_fields_are_required), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                                loading.setVisibility(View.GONE);
                                // Returning here matters: builder_main is unassigned on this
                                // branch, so the show call below must not be reached.
                                return;
                            }
                            builder_main.show();
                        }

                    } catch (Exception e) {
                        showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                        loading.setVisibility(View.GONE);
                        Log.d("addpost", e.toString());
                    }
                else {
                    // Reached only if userId is empty; the prompt sends the user to LoginActivity
                    // and closes this screen.
                    androidx.appcompat.app.AlertDialog.Builder builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                    builder_main.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
                    builder_main.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue_registering_your_farm));
                    builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(AddAnimalActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder_main.show();
                }
            }
        });

        // Must run after the listeners are set but within onCreate, because selectImage reads
        // permissions.
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // selectImage recomputes the list on each tap, so this value reflects only the state at
        // creation.
        permissionsToRequest = findUnAskedPermissions(permissions);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_plain, menu);

        return true;
    }

    /**
     * The toolbar's up arrow closes the screen instead of navigating to a parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        active = false;

    }

    /**
     * Codes 123 and 0 are handled. For 123, grantResults[0] is the CAMERA result, because CAMERA
     * is first in the arrays requested at 202 and 207. A READ_EXTERNAL_STORAGE grant under code 0
     * decodes the cropped image.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result is checked, so a CAMERA grant proceeds even if the other
                // five permissions were denied. The branch then needs userChoosenTask to hold one
                // of the two labels.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals(getResources().getString(R.string.Take_Photo)))
                        cameraIntent();
                    else if (userChoosenTask.equals(getResources().getString(R.string.Choose_from_Library)))
                        galleryIntent();
                }
                break;
            }
            case 0: {
                // Also covers the camera request, which uses code 0 too; the permissions[0] check
                // lets only the READ_EXTERNAL_STORAGE request re-run the crop branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]))
                    onActivityResult(CROP_IMAGE, RESULT_OK, null);
                break;
            }
        }
    }

    /**
     * Hides the keyboard for whichever view has focus when the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        active = true;
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        active = true;

    }

    /**
     * Leaving the screen cancels any upload still running; a submission runs on until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();

        active = false;

        if (mUploadImageTask != null)
            mUploadImageTask.cancel(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAddAnimalTask != null)
            mAddAnimalTask.cancel(true);
    }

    /**
     * Prepares a file for the camera to write, then starts the capture under CAMERA_REQUEST. The
     * folder is the app package name under jaguza on external storage.
     */
    public void openCamera() {
        File folder = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());

        try {
            // Launch camera to let user take picture
            String imageTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date());
            // Spaces are removed but the colon remains, so the stamp has minute resolution; below
            // API 24 two photos taken in the same minute share one file name and the second
            // overwrites the first.
            imageTime = imageTime.replace(" ", "");

            File folder2;
            folder2 = new File(folder.getAbsolutePath());
            // mkdirs returns false when the folder already exists, so the result says nothing
            // about success and is not checked.
            boolean success = folder2.mkdirs();
            String timeStamp = "IMAGE_" + imageTime;
            Intent imageCaptureIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(new File(folder2, timeStamp + ".jpg"));
            } else {
                File photoFile = createImageFile(folder2, timeStamp + ".jpg");
                imageUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", photoFile);
            }
            // With EXTRA_OUTPUT the camera writes the full image to imageUri, which the
            // CAMERA_REQUEST branch later hands to performCrop.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageUri);
            startActivityForResult(imageCaptureIntent, CAMERA_REQUEST);

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Submits the fifteen values through AddAnimalTask; the order of the execute arguments must
     * match what AddAnimalTask reads. The task shows a cancelable progress dialog and reports the
     * outcome.
     */
    public void performAddAnimal(final String user_id, final String title, final String category_id, final String motherval, final String dobval,
                                 final String latval, final String longtval, final String tagval, final String image, final String genderval,
                                 final String farmId, final String breedval, final String weightval, final String deviceidval, final String device_temp_id) {
        mAddAnimalTask = new AddAnimalTask() {
            @Override
            protected void onPostExecute(String result) {


                if (progressDialogSave != null)
                    progressDialogSave.dismiss();

                // "error" (any case) is the failure value and offers a retry with the same fifteen
                // values. Anything else must be JSON with "status"; "ok" shows success and closes
                // the screen. A non-JSON reply is logged and shown as a toast.
                if (!result.equalsIgnoreCase("error")) {

                    try {
                        // A reply without "status" throws JSONException and ends in the same toast
                        // as a non-JSON reply.
                        JSONObject jresp = new JSONObject(result);

                        String status = jresp.getString("status");


                        // Only "ok", in any case, counts as success; any other status shows the
                        // service-down toast and keeps the screen open for another try.
                        if (status.equalsIgnoreCase("ok")) {
                            androidx.appcompat.app.AlertDialog.Builder builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                            builder_main.setTitle(getResources().getString(R.string.Success));
                            builder_main.setIcon(R.mipmap.ic_launcher);
                            builder_main.setMessage(getResources().getString(R.string.Your_Animal_was_successfully_registered));
                            builder_main.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {

                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            builder_main.show();
                        } else
                            Toast.makeText(AddAnimalActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();

                    } catch (JSONException ex) {
                        Log.d("gettingjson", ex.toString());
                        Toast.makeText(AddAnimalActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                    }
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
                    builder_main.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder_main.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog, int id) {
                            // Try again builds and runs a new task with the same captured values,
                            // replacing mAddAnimalTask.
                            performAddAnimal(user_id, title, category_id, motherval, dobval, latval, longtval, tagval, image, genderval, farmId, breedval, weightval, deviceidval, device_temp_id);

                        }
                    });
                    builder_main.show();
                }


            }

            @Override
            protected void onPreExecute() {
                ScreenTracker.getInstance(AddAnimalActivity.this).trackScreen("Add new animal task");
                // The dialog is indeterminate and cancelable; cancelling it cancels the task held
                // in mAddAnimalTask.
                progressDialogSave = ProgressDialog.show(AddAnimalActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mAddAnimalTask != null)
                            mAddAnimalTask.cancel(true);
                    }
                });

            }

        };
        mAddAnimalTask.execute(user_id, title, category_id, motherval, dobval, latval, longtval, tagval, image, genderval, farmId, breedval, weightval, deviceidval, device_temp_id);


    }

    /**
     * Sends imageUri to the crop intent and sets imageUri_cropped as the output file, in the
     * package-named folder under jaguza on external storage. The result arrives under CROP_IMAGE.
     */
    public void performCrop() {
        try {

            File folder = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());

            try {

                String imageTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date());
                imageTime = imageTime.replace(" ", "");

                File folder2;
                folder2 = new File(folder.getAbsolutePath());
                boolean success = folder2.mkdirs();
                String timeStamp = "croped_image_" + imageTime;
                imageUri_cropped = Uri.fromFile(new File(folder2, timeStamp
                        + ".jpg"));


                //call the standard crop action
                Log.d("performingcrop", "ok to perform crop");
                // This crop action is not a public platform API. If no app handles it,
                // a toast reports the problem.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("crop", "true");
                // aspectX and aspectY of 3 ask for a square crop, and outputX and outputY ask for
                // 700 by 700 pixels.
                intent.putExtra("aspectX", 3);
                intent.putExtra("aspectY", 3);
                intent.putExtra("outputX", 700);
                intent.putExtra("outputY", 700);
                intent.putExtra("scaleUpIfNeeded", true);
                // return-data false asks the crop app to write to the output Uri instead of
                // returning a bitmap in the Intent, which is why the CROP_IMAGE branch decodes
                // imageUri_cropped.
                intent.putExtra("return-data", false);
                intent.putExtra("output", imageUri_cropped);
                startActivityForResult(intent, CROP_IMAGE);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves bmp as JPEG at quality 90 to jaguza/pics/<fileName>.jpg on external storage, replacing
     * any file of that name. Returns that full path, or null when opening or writing fails; for
     * fileName "a" the path ends in /jaguza/pics/a.jpg.
     */
    public String saveCroppedImageToSd(Bitmap bmp, String fileName) {
        String fullPath = null;

        String Externalpath = Environment.getExternalStorageDirectory()
                .toString();

        File file2 = new File(Externalpath + "/jaguza/pics/");
        file2.mkdirs();

        fileName = fileName + ".jpg";
        File file = new File(file2, fileName);

        if (file.exists())
            file.delete();

        fullPath = Externalpath + "/jaguza/pics/" + fileName;
        try (FileOutputStream out = new FileOutputStream(file)) {

            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Log.d("saving", "performing save after crop");

        } catch (FileNotFoundException error) {
            Log.d("savingfailed", error.toString());
            fullPath = null;
        } catch (IOException error) {

            Log.d("savingfailed", error.toString());
            fullPath = null;
        } catch (Exception error) {
            Log.d("savingfailed", error.toString());
            fullPath = null;
        }

        return fullPath;
    }

    /**
     * Opens a date picker preset to today. v is not read, so the method can be bound as a click
     * handler from any view.
     */
    public void showDatePickerDialog(View v) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        selectedDate = c.get(Calendar.DAY_OF_MONTH);
        selectedMonth = c.get(Calendar.MONTH);
        selectedYear = c.get(Calendar.YEAR);
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();
        cdp.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {

            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog,
                                  int year, int monthOfYear, int dayOfMonth) {
                // The picker reports a 0-based month, so 1 is added before display; month 2 and
                // day 5 give text ending "-3-5", with no zero padding.
                monthOfYear = monthOfYear + 1;
                Log.e("Date", "Year=" + year + " Month=" + monthOfYear + " day=" + dayOfMonth);
                Log.e("selected date", "" + selectedDate);
                Log.e("selected date", "" + dayOfMonth);
                Log.e("selected month", "" + selectedMonth);
                Log.e("selected month", "" + (monthOfYear - 1));
                Log.e("selected year", "" + selectedYear);
                Log.e("selected year", "" + year);
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;
                // This text is the only place the form keeps the date; save reads it back from
                // dateofbirthTxt.
                dateofbirthTxt.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);


            }
        });
        cdp.setFirstDayOfWeek(1);
        // Preselection passes Calendar's 0-based month directly, the same convention the picker
        // reports back in onDateSet.
        cdp.setPreselectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        cdp.setDoneText(getResources().getString(R.string.action_done));
        cdp.setCancelText(getResources().getString(R.string.action_cancel));
        cdp.setThemeDark();
        cdp.show(getSupportFragmentManager(), "tag_date_picker_frag");
    }


    /**
     * Shows a non-cancelable alert whose only button just closes it; the save handler uses it for
     * its generic validation and error messages.
     */
    public void showErrorDialog(String message, String title, String button) {
        androidx.appcompat.app.AlertDialog.Builder builder_main = new androidx.appcompat.app.AlertDialog.Builder(AddAnimalActivity.this);
        builder_main.setTitle(title);
        builder_main.setIcon(R.mipmap.ic_launcher);
        builder_main.setMessage(message);
        builder_main.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder_main.setCancelable(false);
        builder_main.show();
    }

}
