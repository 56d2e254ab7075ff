/*
 * Edits an existing animal record. The screen reads the animal id from the launching intent and
 * fills the category and farm spinners from stored preferences. Breeds are loaded from the server
 * whenever a category is chosen, and all fields plus a photo string are sent through
 * UpdateAnimalTask. The photo comes from the camera or the gallery, passes through a system crop
 * activity into a file, and is then decoded and turned into a string that sits in the image_hex
 * TextView until save; coordinates likewise sit in TextViews, filled from GPSTracker or MapPicker.
 * Activity results, permission results, the static active flag and userChoosenTask link these
 * steps, so request codes and stored choices must stay consistent across methods.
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
import com.cytelix.jaguza.asynchtasks.UpdateAnimalTask;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ResizableImageView;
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

/**
 * One instance edits one animal. Its view fields are bound in onCreate, and most handlers below
 * assume that binding has already happened.
 */
public class UpdateAnimalActivity extends AppCompatActivity {
    private static final String TAG = "UpdateAnimalActivity";
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    private static final int MIN_INTERVAL_TIME = 700;
    private static final int MAX_INTERVAL_TIME = 1000 * 60;

    /**
     * Returns true only when CAMERA is already granted. Otherwise it sends a request with
     * MY_PERMISSIONS_REQUEST_CAMERA (0), either directly or after a rationale dialog, and returns
     * false so the caller does not open the camera yet. The dialog is built on the context field,
     * so this must run after onCreate has set it.
     */
    private boolean Camerapermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CAMERA)) {
                // The rationale dialog only explains; the request itself is sent when the user
                // presses the positive button.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getResources().getString(R.string.Permission_necessary));
                alertBuilder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(UpdateAnimalActivity.this, new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
            // Returning false here covers both the rationale and the direct request path; the
            // grant result arrives later in onRequestPermissionsResult.
            return false;
        } else {

            return true;
        }
    }

    /**
     * Opens the camera only when Camerapermission reports the grant is already held; when it is
     * not, nothing else happens in this call.
     */
    private void cameraIntent() {
        if (Camerapermission()) {
            openCamera();
        }

    }

    // Check and Request for Storage permission
    public static boolean checkPermission(final Context context) {
        // Gates both photo sources on six runtime permissions at once: storage read, camera,
        // vibrate, audio and both location levels. Below API 23 these are granted at install time,
        // so it returns true. Otherwise it returns true only if all six are held; if not, it
        // requests all six with code 123 and returns false. The context is cast to Activity, so
        // callers must pass an Activity.
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.VIBRATE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // all permissions are already granted
                return true;
            } else {
                // The rationale dialog appears if the system says any one of the six permissions
                // deserves an explanation; both branches end in the same request for all six.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.VIBRATE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.RECORD_AUDIO)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(context.getResources().getString(R.string.Permission_necessary));
                    alertBuilder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            // Code 123 equals MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE and is
                            // the case onRequestPermissionsResult uses to replay the choice stored
                            // in userChoosenTask.
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.VIBRATE,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                    123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    // Same six permissions and same code as the dialog path, sent without
                    // explanation when no rationale is needed.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.VIBRATE,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            123);
                }
                // Returning false makes selectImage skip the intent for now; the action resumes
                // from onRequestPermissionsResult once the grant arrives.
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * File.createTempFile puts generated digits between the prefix and the suffix and creates the
     * empty file on disk. openCamera passes a prefix that already ends in ".jpg", so the name
     * carries that extension twice, as in IMAGE_<stamp>.jpg<digits>.jpg. A prefix shorter than
     * three characters makes createTempFile throw IllegalArgumentException.
     */
    private File createImageFile(File storageDir, String imageFileName) throws IOException {
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Fetches the breeds of one category and rebuilds the breed spinner from their names. It is
     * called from the category spinner listener with the id at the same position in animalIdsList.
     * A progress dialog covers the request, and both callbacks cancel it.
     */
    private void downloadAnimalBreed(final String category_id) {
        Log.d(TAG, "downloadAnimalBreed: " + category_id);
        jpd = new JaguzaProgressDialog(UpdateAnimalActivity.this);
        jpd.createProgressDialog();

        // Posts form fields cmd and category_id; the reply is read as a raw string and parsed by
        // hand below.
        com.androidnetworking.common.ANRequest.PostRequestBuilder anr = com.androidnetworking.AndroidNetworking.post("http://api.example/app/api/");
        anr.addBodyParameter("cmd", "getAnimalBreedsForCategory");
        anr.addBodyParameter("category_id", category_id);

        anr.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                jpd.cancelDialog();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("code");
                    // Only code "1" updates the spinner. Any other code leaves the previous breed
                    // list, or no adapter at all, in place, and the save handler then reads
                    // whatever item is selected there.
                    if (status.equals("1")) {
                        String animBreedArrListJson = jsonObj.getString("data");
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds AnimalBreed objects instead of plain maps.
                        Type listAnimBreeds = new TypeToken<ArrayList<AnimalBreed>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<AnimalBreed> animalBreeds = gson.fromJson(animBreedArrListJson, listAnimBreeds);

                        // Only names reach the spinner, so the save handler sends the breed name
                        // text rather than an id.
                        ArrayList<String> spinnerBreedsData = new ArrayList<String>();
                        for (AnimalBreed ab : animalBreeds) {
                            spinnerBreedsData.add(ab.getBreed_name());
                        }
                        ArrayAdapter<String> animalListAdapter = new ArrayAdapter<String>(UpdateAnimalActivity.this, R.layout.spinner_row_login, spinnerBreedsData);
                        spinnerAnimalBreed.setAdapter(animalListAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.androidnetworking.error.ANError err) {
                // On a network error the user can retry with the same category id, which opens a
                // new progress dialog and repeats the request, or give up, which closes the whole
                // screen.
                jpd.cancelDialog();
                Toast.makeText(context, "NO CONNECTION", Toast.LENGTH_SHORT).show();
                jpd.createDialogConnectionFailed(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadAnimalBreed(category_id);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jpd.cancelDialog();
                        // Giving up on breeds ends the edit, because the form cannot be saved
                        // without a selected breed.
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Rounds the value up to the next whole number with a factor of 1 and no screen-density
     * scaling; for example 2.2f gives 3 and 4.0f gives 4.
     */
    public static int dp(float value) {
        return (int) Math.ceil(1 * value);
    }

    /**
     * Sends ACTION_PICK on the external images collection, wrapped in a chooser. The chosen item
     * returns as data.getData() under SELECT_FILE in onActivityResult, which then starts the crop.
     */
    private void galleryIntent() {
        Intent intent = new Intent(
                Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)),
                SELECT_FILE);
    }

    /**
     * Compares the Uri authority with a fixed provider name. Because equals is called on the
     * literal, a Uri without an authority yields false instead of throwing; the three checks below
     * follow the same rule.
     */
    public static boolean isDownloadsDocument(Uri uri) {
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
     * @return Whether the Uri authority is Google Photos.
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

    /**
     * Writes the bitmap as PNG to FOLDER/PDF.png and creates the folder first if needed, so each
     * call overwrites the same file. PNG is lossless, so the quality value 100 has no effect. The
     * finally block closes the stream on both the success and the failure path.
     */
    private String saveImage(Bitmap finalBitmap) {
        File myDir;
        FileOutputStream out = null;

        try {
            myDir = new File(FOLDER);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File file = new File(myDir, "PDF.png");
            String runpath = myDir + "/PDF.png";
            out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {

                }
            }
        }

        return null;
    }

    /**
     * Offers camera, gallery or cancel.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.Take_Photo), getResources().getString(R.string.Choose_from_Library),
                getResources().getString(R.string.action_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAnimalActivity.this);
        builder.setTitle(getResources().getString(R.string.Add_Photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // checkPermission runs on every pick, including cancel, and may open the system
                // permission prompt before anything else happens.
                boolean result = checkPermission(UpdateAnimalActivity.this);

                if (items[item].equals(getResources().getString(R.string.Take_Photo))) {
                    // userChoosenTask is stored before the permission outcome is used so that
                    // onRequestPermissionsResult can start the same source after a grant. Items
                    // are matched by their localized text, so the comparisons depend on the
                    // current resource strings.
                    userChoosenTask = getResources().getString(R.string.Take_Photo);
                    if (result)
                        cameraIntent();

                } else if (items[item].equals(getResources().getString(R.string.Choose_from_Library))) {
                    userChoosenTask = getResources().getString(R.string.Choose_from_Library);
                    if (result)
                        galleryIntent();

                } else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Fills locationtxt, location_lat and location_lon, either at once from GPSTracker or later
     * from MapPicker through the SELECT_LOCATION result.
     */
    private void selectLocation() {
        final CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location), getResources().getString(R.string.Choose_from_Map),
                getResources().getString(R.string.action_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateAnimalActivity.this);
        builder.setTitle(getResources().getString(R.string.Add_Location));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals(getResources().getString(R.string.Use_my_current_Location))) {
                    GPSTracker loc = new GPSTracker(UpdateAnimalActivity.this);
                    boolean isPlace = loc.canGetLocation();

                    // Coordinates start at 0, and a thrown exception leaves them at 0.
                    double lat = 0;
                    double lon = 0;
                    try {
                        if (isPlace) {

                            lat = loc.getLatitude();
                            lon = loc.getLongitude();
                        } else {
                            lat = loc.getLatitude();
                            lon = loc.getLongitude();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // A zero in either coordinate counts as no fix: the GPS prompt is shown
                    // instead and the three TextViews keep their earlier values.
                    if (lat == 0 || lon == 0) {
                        CommonUtilities.displayPromptForEnablingGPS(UpdateAnimalActivity.this);
                    } else {
                        String loc_name = getResources().getString(R.string.My_location) + lat + ", " + lon;
                        locationtxt.setText(loc_name);
                        // The raw numbers go into separate TextViews because the save handler
                        // reads latitude and longitude from them, not from the display text.
                        location_lat.setText("" + lat);
                        location_lon.setText("" + lon);
                        Toast.makeText(UpdateAnimalActivity.this, loc_name, Toast.LENGTH_LONG).show();
                    }
                } else if (items[item].equals(getResources().getString(R.string.Choose_from_Map))) {

                    // The picked point comes back under SELECT_LOCATION as string extras "lat" and
                    // "longt".
                    Intent i = new Intent(UpdateAnimalActivity.this, MapPicker.class);
                    startActivityForResult(i, SELECT_LOCATION);

                } else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Recycles the view's drawing-cache bitmap, if one exists, and invalidates the view before the
     * new bitmap is set.
     */
    private void setImageFromFilePath(Bitmap myBitmap, ResizableImageView myImage) {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (myImage.getDrawingCache() != null) {
            myImage.getDrawingCache().recycle();
            myImage.invalidate();
        }
        myImage.setImageBitmap(myBitmap);
    }


    /**
     * Inserts the bitmap into the shared MediaStore images collection under the title "Title" and
     * parses the returned content Uri string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Probes read access by opening and closing the Uri. A FileNotFoundException whose cause is an
     * ErrnoException means a file-level refusal and yields true; success or any other failure
     * yields false. The CROP_IMAGE branch uses this on API 23 and above to decide whether
     * READ_EXTERNAL_STORAGE must be requested first.
     */
    public boolean isUriRequiresPermissions(Uri uri) {
        try {
            ContentResolver resolver = getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            stream.close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Routes results by request code and ignores anything that is not RESULT_OK. Gallery and
     * camera results both feed performCrop. The crop result turns the cropped file into the shown
     * image and the image string, and the map result fills the location views.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {

                try {

                    // The gallery Uri replaces imageUri, which performCrop uses as the crop input.
                    imageUri = data.getData();
                    performCrop();

                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST) {

                try {

                    // No intent data is read here, because openCamera already pointed imageUri at
                    // the file the camera writes and performCrop crops that file.
                    performCrop();
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else if (requestCode == CROP_IMAGE) {

                if (resultCode == RESULT_OK) {
                    try {
                        // This progress dialog is dismissed on both the normal and the exception
                        // path below.
                        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.processing_please_wait));
                        boolean requiresPermission = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Check if we have read permission
                            int hasReadPermission = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

                            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                                // Marshmallow+ requires request the READ_EXTERNAL_STORAGE
                                if (isUriRequiresPermissions(imageUri_cropped)) {
                                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                                    requiresPermission = true;
                                }
                            }
                        }
                        if (!requiresPermission) {
                            Log.d("croppedImage=", "" + imageUri_cropped.toString());
                            Bitmap bitmap = null;
                            try {
                                // The stream is closed in the inner finally whether decoding
                                // succeeds or throws.
                                InputStream croppedStream = getContentResolver().openInputStream(imageUri_cropped);
                                try {
                                    bitmap = BitmapFactory.decodeStream(croppedStream);
                                } finally {
                                    croppedStream.close();
                                }
                                ivImage.setImageBitmap(bitmap);
                                // FileUploadClass.BitMapToString converts the bitmap, and the
                                // result is stored in image_hex, which the save handler sends as
                                // the animal picture. A null result leaves the field empty.
                                String imageCroppedHexBASE64 = FileUploadClass.BitMapToString(bitmap);
                                image_hex.setText(imageCroppedHexBASE64 != null ? imageCroppedHexBASE64 : "");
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
                        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.processing_please_wait));
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        String imageCroppedHexBASE64 = FileUploadClass.BitMapToString(localBitmap);
                        image_hex.setText("" + imageCroppedHexBASE64);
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

                // MapPicker returns coordinates as string extras "lat" and "longt"; a missing
                // extra shows up as the text null in all three views.
                String lat = data.getStringExtra("lat");
                String lon = data.getStringExtra("longt");
                String latlong = lat + ", " + lon;
                // The Selected_s resource is a format string with one %s slot, filled with "lat,
                // lon".
                String selected = String.format(getResources().getString(R.string.Selected_s), latlong);
                locationtxt.setText("" + selected);
                location_lat.setText("" + lat);
                location_lon.setText("" + lon);
                Toast.makeText(this, selected, Toast.LENGTH_LONG).show();


            }
        }
    }


    /**
     * Back closes the screen at once, and unsaved edits are dropped.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

    /**
     * Builds the whole form. It applies the stored language, binds the views, requires an animalId
     * extra, loads categories and farms from preferences, and wires the spinner, photo, location
     * and save handlers.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // active is static, so the flag is shared by every instance of this activity; the error
        // dialogs below are shown only while it is true.
        active = true;
        context = this;

        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Update animal details screen");

        //Start Change language
        String lang = Preferences.getInstance(this).getLanguage();
        // The locale is applied to the resources before setContentView, so the inflated layout and
        // later getString calls use the user's chosen language.
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        //EndChangeLanguage
        setContentView(R.layout.activity_add_animal);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);


        Intent intent = getIntent();
        // Without an animalId the activity finishes, but finish() does not stop onCreate, so the
        // setup below still runs before the screen closes.
        if(intent.getStringExtra("animalId")!=null){
            animalId = intent.getStringExtra("animalId");

        }else{
            finish();
        }

        titletxt = (EditText) findViewById(R.id.title_edt);
        tagTxt = (EditText) findViewById(R.id.tagid_edt);
        motherTxt = (EditText) findViewById(R.id.mother_edt);
        dateofbirthTxt = (TextView) findViewById(R.id.start_date);
        spinnermain = (Spinner) findViewById(R.id.spinner);
        spinnermainF = (Spinner) findViewById(R.id.spinnerf);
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


        // Both ids come from stored preferences and are read again on each creation of the screen.
        userId = Preferences.getInstance(this).getUserId();
        farmId = Preferences.getInstance(this).getFarmId();

        // An empty user id is replaced with "unknown". An empty farm id opens a dialog that starts
        // AddFarmActivity and closes this screen. When saving, farmId is overwritten from the farm
        // spinner.
        userId = (userId.length() > 0) ? userId : "unknown";
        if (farmId.length() < 1) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
            builder.setMessage(getResources().getString(R.string.You_need_to_register_your_Farm_to_start_adding_animals));
            builder.setPositiveButton(getResources().getString(R.string.menu_register),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent i = new Intent(UpdateAnimalActivity.this, AddFarmActivity.class);
                            startActivity(i);
                            finish();

                        }
                    }
            );
            builder.show();

        }
        animalNamesList = new ArrayList<String>();
        animalIdsList = new ArrayList<String>();
        // Gender defaults to "male". A click on either radio button updates it only when that
        // button ends up checked.
        genderval = "male";
        maleRD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    genderval = "male";
                }


            }
        });

        femaleRD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isChecked = ((RadioButton) v).isChecked();
                if (isChecked) {
                    genderval = "female";

                }

            }
        });



        /*Spinner adapter*/
        if (animalNamesList == null || animalNamesList.isEmpty()) {

            // Categories come from preferences, not from the network. Each kept category adds its
            // name and id at the same index in animalNamesList and animalIdsList, so a spinner
            // position maps straight to an id. Categories named Poultry in any letter case are
            // skipped.
            ArrayList<CategoryClass> animCategories = Preferences.getInstance(this).getAnimCategories();

            animalNamesList.clear();
            if (animCategories != null && !animCategories.isEmpty()) {
                for (int i = 0; i < animCategories.size(); i++) {
                    if(animCategories.get(i).item_name.compareToIgnoreCase("Poultry")!=0){
                        animalNamesList.add(animCategories.get(i).item_name);
                        animalIdsList.add(animCategories.get(i).item_id);
                    }

                }

            } else {
                // Without stored categories the form cannot be filled, so a non-cancelable dialog
                // closes the screen.
                androidx.appcompat.app.AlertDialog.Builder alert_ = new androidx.appcompat.app.AlertDialog.Builder(this);
                alert_.setIcon(R.mipmap.ic_launcher);
                alert_.setTitle(getResources().getString(R.string.No_internet));
                alert_.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
                alert_.setPositiveButton(getResources().getString(R.string.OKAY),
                        new DialogInterface.OnClickListener() {
                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int arg1) {

                                finish();

                            }
                        });
                alert_.setCancelable(false);
                // The dialog is shown only while active is true; active was set a few lines
                // earlier in this method.
                if (active) {
                    alert_.show();
                }
            }
        }



        /** this code block loads the user's farm list from the local preferences.
         *
         */
        if (farmsNamesList == null || farmsNamesList.isEmpty()) {

            // farmsNamesList is null on a new instance, so this block runs in onCreate. Farms
            // follow the same index pairing as categories: position i in the farm spinner maps to
            // farmsIdsList.get(i).
            ArrayList<CategoryClass> farmsList = Preferences.getInstance(this).getUserFarms();
            farmsNamesList = new ArrayList<String>();
            farmsIdsList = new ArrayList<String>();
            if (farmsList != null && !farmsList.isEmpty()) {
                for (int i = 0; i < farmsList.size(); i++) {
                    farmsNamesList.add(farmsList.get(i).item_name);
                    farmsIdsList.add(farmsList.get(i).item_id);
                }

            } else {
                androidx.appcompat.app.AlertDialog.Builder alert_ = new androidx.appcompat.app.AlertDialog.Builder(this);
                alert_.setIcon(R.mipmap.ic_launcher);
                alert_.setTitle(getResources().getString(R.string.No_internet));
                alert_.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
                alert_.setPositiveButton(getResources().getString(R.string.OKAY),
                        new DialogInterface.OnClickListener() {
                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int arg1) {

                                finish();

                            }
                        });
                alert_.setCancelable(false);
                if (active) {
                    alert_.show();
                }
            }
        }

        // The breed spinner has no adapter until the first downloadAnimalBreed reply with code "1"
        // arrives.
        spinnerAnimalBreed = (Spinner) findViewById(R.id.mAnimalBreedSpinner);
        // The category spinner shows names only; the matching ids stay in animalIdsList.
        ArrayAdapter<String> adapterC = new ArrayAdapter<String>(this, R.layout.spinner_row_login, animalNamesList);
        spinnermain.setAdapter(adapterC);

        ArrayAdapter<String> adapterF = new ArrayAdapter<String>(this, R.layout.spinner_row_login, farmsNamesList);
        spinnermainF.setAdapter(adapterF);

        spinnermain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each category selection starts a fresh breed download with the id at the chosen
                // position. A Spinner also reports its initial selection after layout, so breeds
                // for the first category load when the screen opens.
                downloadAnimalBreed(animalIdsList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnermain.setSelection(0);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo button leads through the permission check to the camera or gallery,
                // then to cropping and the CROP_IMAGE result.
                selectImage();
            }
        });
        location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard from whichever view has focus before the location dialog
                // opens.
                View view = UpdateAnimalActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                selectLocation();
            }
        });

        // Collects every field, fills the optional ones with defaults, requires the rest to be
        // non-empty and then calls performAddAnimal. Otherwise it shows a dialog for the first
        // failed check in a fixed order.
        saveBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = UpdateAnimalActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                //Add the data to the api
                if (userId.length() > 0) {
                    try {
                        String animalTitle = titletxt.getText().toString();
                        String tagId = tagTxt.getText().toString();
                        String dateOfBirth = dateofbirthTxt.getText().toString();
                        String deviceId = deviceTxt.getText().toString();
                        String tempDeviceId = device_tempTxt.getText().toString();
                        String motherId = motherTxt.getText().toString();
                        String latval = location_lat.getText().toString();
                        String longtval = location_lon.getText().toString();
                        // Category and farm ids are looked up by the selected spinner position in
                        // the paired id lists. With an empty list the position is -1, get() throws
                        // IndexOutOfBoundsException, and the catch below shows the generic error
                        // dialog.
                        String animalCategoryId = animalIdsList.get(spinnermain.getSelectedItemPosition());
                        String dobusqy = CommonUtilities.formartSelectedDate(dateofbirthTxt.getText().toString());
                        // If no breed list has loaded, getSelectedItem() returns null and this
                        // call throws, which also ends in the generic error dialog.
                        String breedval = spinnerAnimalBreed.getSelectedItem().toString();
                        String weightval = weightTxt.getText().toString();

                        farmId = farmsIdsList.get(spinnermainF.getSelectedItemPosition());

                        // Optional fields get placeholders: picture "none", mother "unknown",
                        // device and temperature device "none".
                        String animalPic  = (image_hex.getText().length()>0)?image_hex.getText().toString():"none";
                        motherId = (motherId.length()>0)?motherId:"unknown";
                        deviceId = (deviceId.length()>0)?deviceId:"none";
                        tempDeviceId = (tempDeviceId.length()>0)?tempDeviceId:"none";

                        // All listed fields must be non-empty. dobusqy is the date of birth as
                        // reformatted by CommonUtilities.formartSelectedDate.
                        if (
                                breedval.length() > 0 &&
                                weightval.length() > 0 &&
                                dobusqy.length() > 0 &&
                                animalTitle.length() > 0 &&
                                dateOfBirth.length() >= 1 &&
                                tagId.length() >= 1 &&
                                motherId.length() >= 1 &&
                                latval.length() > 0 &&
                                longtval.length() > 0

                                ) {

                            // Sixteen values in this exact order; performAddAnimal forwards them
                            // unchanged to the task.
                            performAddAnimal(
                                    userId,
                                    animalTitle,
                                    animalCategoryId,
                                    motherId,
                                    dobusqy,
                                    latval,
                                    longtval,
                                    tagId,
                                    animalPic,
                                    genderval,
                                    farmId,
                                    breedval,
                                    weightval,
                                    deviceId,
                                    tempDeviceId,
                                    animalId
                            );

                        } else {

                            // The checks run in the order title, tag, mother, coordinates,
                            // picture. Anything else, such as an empty breed, weight or date,
                            // falls through to the general "all fields are required" dialog.
                            if (animalTitle.length() < 1) {
                                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
                                alert.setIcon(R.mipmap.ic_launcher);
                                alert.setTitle(getResources().getString(R.string.Oops));
                                alert.setMessage(getResources().getString(R.string.Title_is_too_short));
                                alert.setPositiveButton(getResources().getString(R.string.OKAY),
                                        new DialogInterface.OnClickListener() {
                                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                                            public void onClick(DialogInterface dialog, int arg1) {

                                                // Pressing OK hides the loading bar.
                                                loading.setVisibility(View.GONE);
                                            }
                                        });
                                alert.show();

                            } else if (tagId.length() < 1) {
                                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
                                alert.setIcon(R.mipmap.ic_launcher);
                                alert.setTitle(getResources().getString(R.string.Oops));
                                alert.setMessage(getResources().getString(R.string.Location_or_address_is_too_short));
                                alert.setPositiveButton(getResources().getString(R.string.OKAY),
                                        new DialogInterface.OnClickListener() {
                                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                                            public void onClick(DialogInterface dialog, int arg1) {

                                                loading.setVisibility(View.GONE);
                                            }
                                        });
                                alert.show();
                            } else if (motherId.length() < 1) {
                                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
                                alert.setIcon(R.mipmap.ic_launcher);
                                alert.setTitle(getResources().getString(R.string.Attention));
                                alert.setMessage(getResources().getString(R.string.Mother_Tag_ID_is_too_short));
                                alert.setPositiveButton(getResources().getString(R.string.OKAY),
                                        new DialogInterface.OnClickListener() {
                                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                                            public void onClick(DialogInterface dialog, int arg1) {

                                                loading.setVisibility(View.GONE);
                                            }
                                        });
                                alert.show();
                            }else if (latval.length()<1||longtval.length() < 1) {
                                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
                                alert.setIcon(R.mipmap.ic_launcher);
                                alert.setTitle(getResources().getString(R.string.Oops));
                                alert.setMessage(getResources().getString(R.string.Set_Location_on_map));
                                alert.setPositiveButton(getResources().getString(R.string.OKAY),
                                        new DialogInterface.OnClickListener() {
                                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                                            public void onClick(DialogInterface dialog, int arg1) {

                                                loading.setVisibility(View.GONE);
                                            }
                                        });
                                alert.show();
                            }else if (animalPic.length() < 1) {
                                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
                                alert.setIcon(R.mipmap.ic_launcher);
                                alert.setTitle(getResources().getString(R.string.Oops));
                                alert.setMessage(getResources().getString(R.string.Set_IMAGE));
                                alert.setPositiveButton(getResources().getString(R.string.OKAY),
                                        new DialogInterface.OnClickListener() {
                                            @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                                            public void onClick(DialogInterface dialog, int arg1) {

                                                loading.setVisibility(View.GONE);
                                            }
                                        });
                                alert.show();
                            }

                            else {

                                showErrorDialog(getResources().getString(R.string.All_fields_are_required), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                                loading.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while reading the form, including the index and null cases
                        // above, shows a generic "try again" dialog.
                        showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));

                        loading.setVisibility(View.GONE);
                        Log.d("addpost", e.toString());
                    }

                } else {
                    // Shown when userId is empty; its button opens LoginActivity and closes this
                    // screen.
                    androidx.appcompat.app.AlertDialog.Builder alert_ = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
                    alert_.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
                    alert_.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue_registering_your_farm));
                    alert_.setPositiveButton(getResources().getString(R.string.OKAY),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent i = new Intent(UpdateAnimalActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    finish();

                                }
                            });

                    alert_.show();
                }


            }

        });


    }

    /**
     * Inflates the main_plain menu; returning true makes the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            // The toolbar home arrow closes the screen, the same as back.
            case android.R.id.home:
                finish();
                return true;

        }
        // Other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears active, which the error dialogs in onCreate check before showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    /**
     * Handles two request codes. Code 123 comes from checkPermission: only the first result,
     * CAMERA, is checked, and on a grant the choice saved in userChoosenTask starts again. Code 0
     * is shared by Camerapermission and the read-storage request made while cropping; the
     * permissions[0] check limits the replay to the storage request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // userChoosenTask is compared with the localized labels, so the replay works
                    // only while the language stays the same as when the choice was made.
                    if (getResources().getString(R.string.Take_Photo).equals(userChoosenTask))
                        cameraIntent();
                    else if (getResources().getString(R.string.Choose_from_Library).equals(userChoosenTask))
                        galleryIntent();
                }
                break;
            }
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]))
                    onActivityResult(CROP_IMAGE, RESULT_OK, null);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets active again and hides any soft keyboard left open by the view that has focus.
        active = true;
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets active again once the activity is visible.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;

        if(mUploadImageTask!=null){
            // Cancels the upload task with interruption when the screen leaves view.
            mUploadImageTask.cancel(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update task is cancelled only on destroy, so a save keeps running while the activity
        // is merely stopped.
        if (mAddAnimalTask != null) {
            mAddAnimalTask.cancel(true);
        }
    }


    /**
     * A new dialog helper is created for each breed download, and the retry and cancel handlers
     * use the latest one.
     */
    JaguzaProgressDialog jpd;

    /**
     * Set to this in onCreate; Camerapermission and the breed error toast use it.
     */
    Context context;
    Spinner spinnermain, spinnermainF;
    private Spinner spinnerAnimalBreed;
    ArrayList<String> animalNamesList;
    ArrayList<String> farmsNamesList;
    /**
     * Category ids at the same index as animalNamesList; the category spinner position is the
     * index.
     */
    ArrayList<String> animalIdsList;
    /**
     * Farm ids at the same index as farmsNamesList; the farm spinner position is the index.
     */
    ArrayList<String> farmsIdsList;
    /**
     * task used to send the animal update to the server
     */
    UpdateAnimalTask mAddAnimalTask;
    /**
     * image upload task
     */
    UploadImageTask mUploadImageTask;
    FloatingActionButton fab;
    FloatingActionButton location_btn;
    ResizableImageView ivImage;
    Bitmap localBitmap;
    /**
     * Crop input, set by openCamera for a capture or by the gallery result.
     */
    private Uri imageUri;
    /**
     * Crop output file Uri, set in performCrop before the crop starts and decoded in the
     * CROP_IMAGE branch.
     */
    private Uri imageUri_cropped;
    /**
     * Code 123, used by checkPermission and matched by the first case in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Shares code 0 with the read-storage request made during cropping; onRequestPermissionsResult
     * tells them apart by the first permission name.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * Localized label of the last photo source picked, kept so the choice can be repeated after a
     * permission grant.
     */
    private String userChoosenTask;
    public static int REQUEST_CAMERA = 0;
    /**
     * SELECT_FILE, CROP_IMAGE and SELECT_LOCATION route onActivityResult together with
     * CAMERA_REQUEST (100), so each must stay distinct from the others.
     */
    public static int SELECT_FILE = 1;
    public static int CROP_IMAGE = 110;
    public static int SELECT_LOCATION = 3;
    ProgressDialog pleaseWaitDialog;
    /**
     * Static, so one flag covers every instance of this activity.
     */
    public static boolean active = false;
    private String userId;
    private String farmId;
    String selectedPathAudio;
    private TextView status, image_name, image_hex, locationtxt, location_lat, location_lon;
    TextView dateofbirthTxt;
    RadioButton maleRD, femaleRD;
    String genderval;
    ProgressDialog progressDialog, progressDialogSave;
    ProgressDialog progressBar;
    /**
     * Fixed base plus a random part, so the value lies between 2000 and 2999 milliseconds.
     */
    private long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
    private ProgressBar loading;
    private Button saveBusiness;
    private EditText tagTxt, motherTxt, titletxt,deviceTxt,device_tempTxt,weightTxt;
    /**
     * Set to today when the picker opens, then to the picked day with a 1-based month.
     */
    private int selectedDate, selectedMonth, selectedYear;
    private String pin, type;
    boolean syncSucces2;
    /**
     * Resolved once at class load from the external storage root plus jaguza/docs; saveImage
     * writes there.
     */
    public static final String FOLDER = Environment
            .getExternalStorageDirectory() + "/jaguza/docs";

    NestedScrollView scroll_main;
    Toolbar toolbar;
    /**
     * Request code for the camera capture, routed in onActivityResult to performCrop.
     */
    private int CAMERA_REQUEST = 100;

    /**
     * Taken from the intent extra "animalId" and sent as the last argument, which tells the task
     * which record to update.
     */
    String animalId;




    /**
     * Opens a date picker preset to the current day and writes the picked date into
     * dateofbirthTxt.
     */
    public void showDatePickerDialog(View v) {


        final Calendar c_ = Calendar.getInstance();
        c_.setTimeInMillis(System.currentTimeMillis());
        selectedDate = c_.get(Calendar.DATE);
        selectedMonth = c_.get(Calendar.MONTH);
        selectedYear = c_.get(Calendar.YEAR);

         CalendarDatePickerDialogFragment cdp=new CalendarDatePickerDialogFragment();

         cdp.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
            @Override
            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

                // The picker's month is 0-based, hence the +1. The text has no zero padding, so
                // month index 2 and day 5 give "<year>-3-5".
                int newmonth = monthOfYear + 1;

                Log.e("Date", "Year=" + year + " Month=" + newmonth + " day=" + dayOfMonth);

                Log.e("selected date", "" + selectedDate);
                Log.e("selected date", "" + dayOfMonth);
                Log.e("selected month", "" + selectedMonth);
                Log.e("selected month", "" + monthOfYear);
                Log.e("selected year", "" + selectedYear);
                Log.e("selected year", "" + year);


                selectedDate = dayOfMonth;
                selectedMonth = newmonth;
                selectedYear = year;

                dateofbirthTxt.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);

            }
        });


        cdp.setFirstDayOfWeek(1);


        // Presets the picker with the 0-based month straight from Calendar, which is the form the
        // picker expects.
        cdp.setPreselectedDate(c_.get(Calendar.YEAR), c_.get(Calendar.MONTH), c_.get(Calendar.DAY_OF_MONTH));

        cdp.setDoneText(getResources().getString(R.string.action_done));
        cdp.setCancelText(getResources().getString(R.string.action_cancel));

        cdp.setThemeDark();

        // The tag names the fragment in the support fragment manager.
        cdp.show(getSupportFragmentManager(), "tag_date_picker_frag");


    }

    /**
     * Prepares a file under external storage jaguza/<package> for the camera to write into and
     * starts ACTION_IMAGE_CAPTURE with that Uri as EXTRA_OUTPUT. The result comes back under
     * CAMERA_REQUEST.
     */
    public void openCamera() {

        File imageDirectory = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());

        try {


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date now = new Date();
            // The format has minute precision and keeps the colon after the space is removed, so
            // on API levels below 24 two captures in the same minute get the same file name.
            String currentTimeStamp = formatter.format(now).replace(" ", "");

            //create directory
            File file = new File(imageDirectory.getAbsolutePath());
            // mkdirs creates any missing parent folders and does nothing when the folder already
            // exists.
            file.mkdirs();  // creates the directory



            String imFileName = "IMAGE_" + currentTimeStamp + ".jpg";
            String imageFileName = imFileName;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //android.media.action.IMAGE_CAPTURE

            //create image file
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                File photoFile;

                //creating the image inside this directory
                photoFile = new File(file, imageFileName);

                // Below API 24 a plain file Uri can be passed to the camera app.
                imageUri = Uri.fromFile(photoFile);
            } else {
                File photoFile;

                photoFile = createImageFile(file, imageFileName);

                // From API 24 on, passing a file Uri to another app throws
                // FileUriExposedException, so a FileProvider content Uri with authority
                // "<package>.provider" is used instead; FileProvider needs a provider with that
                // authority declared in the manifest.
                imageUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", photoFile);
            }

            // The camera writes the full picture to this Uri, so the result intent carries no
            // image data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_REQUEST);


        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Sends the update in the background through an anonymous UpdateAnimalTask. The parameters are
     * final because the retry handler captures them and calls this method again with identical
     * values. Each call replaces mAddAnimalTask, so onDestroy and the dialog's cancel listener act
     * on the latest task.
     */
    public void performAddAnimal(final String user_id,
                                 final String title,
                                 final String category_id,
                                 final String motherId,
                                 final String dob,
                                 final String latval,
                                 final String longtval,
                                 final String tagId,
                                 final String image,
                                 final String gender,
                                 final String farm_id,
                                 final String breedval,
                                 final String weightval,
                                 final String deviceid,
                                 final String tempDeviceid,
                                 final String animalID) {
        mAddAnimalTask = new UpdateAnimalTask() {
            @Override
            protected void onPostExecute(final String response) {


                if (progressDialogSave != null) {
                    progressDialogSave.dismiss();
                }
                // The literal reply "error" offers a retry. Any other reply is parsed as JSON with
                // a status field: "ok" shows the success dialog, which closes the screen, while
                // any other status or unparsable JSON shows a toast.
                if (!response.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("ok")) {
                            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
                            alert.setTitle(getResources().getString(R.string.Success));
                            alert.setIcon(R.mipmap.ic_launcher);
                            alert.setMessage(getResources().getString(R.string.Your_Animal_was_successfully_registered));
                            alert.setPositiveButton(getResources().getString(R.string.OKAY),
                                    new DialogInterface.OnClickListener() {
                                        @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                                        public void onClick(DialogInterface dialog, int arg1) {

                                            finish();

                                        }
                                    });
                            alert.show();

                        } else {
                            Toast.makeText(UpdateAnimalActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                        Toast.makeText(UpdateAnimalActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
                    }
                } else {
                    androidx.appcompat.app.AlertDialog.Builder alert_ = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);

                    alert_.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    alert_.setPositiveButton(getResources().getString(R.string.Try_again),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int arg1) {
                            // The retry starts a new task with exactly the values of the failed
                            // attempt.
                            performAddAnimal(user_id, title, category_id, motherId, dob, latval, longtval,
                                    tagId, image, gender, farm_id, breedval, weightval, deviceid, tempDeviceid, animalID);
                                }
                            });
                    alert_.show();
                }

            }

            @Override
            protected void onPreExecute() {

                // The dialog is indeterminate and cancelable, and cancelling it cancels the task
                // with interruption.
                progressDialogSave = ProgressDialog.show(UpdateAnimalActivity.this, "", getResources().getString(R.string.processing_please_wait), true,
                        true, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (mAddAnimalTask != null) {
                                    mAddAnimalTask.cancel(true);
                                }
                            }

                        });

            }

        };
        // The sixteen strings go in the same order as the parameters.
        mAddAnimalTask.execute(
                user_id,
                title,
                category_id,
                motherId,
                dob,
                latval,
                longtval,
                tagId,
                image,
                gender,
                farm_id,
                breedval,
                weightval,
                deviceid,
                tempDeviceid,
                animalID
        );

    }

    /**
     * Hands imageUri to an app that handles com.android.camera.action.CROP and asks for a square
     * 700 by 700 result written to a new file rather than returned in the intent. The output Uri
     * is stored in imageUri_cropped before the activity starts because the CROP_IMAGE branch reads
     * the file from there.
     */
    public void performCrop() {
        try {

            File imageDirectory = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());
            try {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date now = new Date();
                String currentTimeStamp = formatter.format(now).replace(" ", "");

                //create directory
                File file = new File(imageDirectory.getAbsolutePath());
                file.mkdirs();  // creates the directory

                // The file name uses the same minute-precision stamp as openCamera, so crops
                // within one minute reuse the name.
                String imFileName = "croped_image_" + currentTimeStamp + ".jpg";

                File croppedImageFile;
                croppedImageFile = new File(file, imFileName);
                imageUri_cropped = Uri.fromFile(croppedImageFile);

                Log.d("performingcrop", "ok to perform crop");

                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(imageUri, "image/*");
                cropIntent.putExtra("crop", "true");
                // Equal aspect values request a square crop area, and the output size fixes the
                // result at 700 by 700 pixels, scaling up smaller selections.
                cropIntent.putExtra("aspectX", 3);
                cropIntent.putExtra("aspectY", 3);
                cropIntent.putExtra("outputX", 700);
                cropIntent.putExtra("outputY", 700);
                cropIntent.putExtra("scaleUpIfNeeded", true);
                // With return-data false, the cropped image is written to the "output" Uri instead
                // of being put into the result intent.
                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra("output", imageUri_cropped);
                // When no app handles the crop action, startActivityForResult throws
                // ActivityNotFoundException and the user only sees a toast.
                startActivityForResult(cropIntent, CROP_IMAGE);

            } catch (ActivityNotFoundException nfe) {
                // no crop activity available
                Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // failures while preparing the crop
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }

    }

    //method used to save cropped image to sd card
    public String saveCroppedImageToSd(Bitmap image, String businessName) {
        // Writes the bitmap as JPEG at quality 90 to jaguza/pics/<name>.jpg on external storage,
        // deleting any older file of that name first, and returns the full path. Any failure is
        // logged and yields null. The return inside try still runs the finally block that closes
        // the stream.
        FileOutputStream outStream = null;

        String pathExternalPublicDir = Environment.getExternalStorageDirectory().toString();
        File dir = new File(pathExternalPublicDir + "/jaguza/pics/");
        dir.mkdirs();
        String fileName = businessName + ".jpg";
        File file = new File(dir, fileName);
        if (file.exists())
            file.delete();
        // The returned path is built from the same parts as the File above, so it names the file
        // just written.
        String filePath = pathExternalPublicDir + "/jaguza/pics/" + fileName;

        try {

            outStream = new FileOutputStream(file);

            image.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.flush();

            Log.d("saving", "performing save after crop");
            return filePath;

        } catch (FileNotFoundException e) {
            Log.d("savingfailed", e.toString());
        } catch (IOException e) {
            Log.d("savingfailed", e.toString());
        } catch (Exception e) {
            Log.d("savingfailed", e.toString());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Shows a non-cancelable dialog; the arguments come in the order message, title, button text.
     * The empty listener still lets the button close the dialog, since AlertDialog buttons dismiss
     * it by default.
     */
    public void showErrorDialog(String message, String title, String btnText) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(UpdateAnimalActivity.this);
        alert.setTitle(title);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setMessage(message);
        alert.setPositiveButton(btnText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                    }
                });
        alert.setCancelable(false);
        alert.show();

    }
}
