/*
 * Runs a form for posting a market product: title, address, price, description, negotiable flag,
 * category, phone, location and one photo. Photos come from a separate crop screen, the camera or
 * a gallery picker, pass through the system crop action, and are stored as a Base64 JPEG string in
 * the image_hex text view. Location comes from the GPS tracker or a map picker and is written into
 * location_lat and location_lon. On submit the handler reads every value back from the views,
 * validates it and hands it to an AddMarketTask, whose response leads to a success, retry or error
 * dialog. Request codes route results through onActivityResult and onRequestPermissionsResult, and
 * the latter can call onActivityResult itself.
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
import android.util.Base64;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cytelix.jaguza.AlertDialogManager;
import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.ConnectionDetector;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.AddMarketTask;
import com.cytelix.jaguza.asynchtasks.ImageDecodeAsyncTask;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.location.GPSTracker;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views double as the form's state: image_hex, location_lat and location_lon hold the values
 * the submit handler reads back, so any code that fills them must go through setText.
 */
public class AddMarketActivity extends AppCompatActivity {
    /**
     * Request code for the camera permission prompt. It shares the value 0 with the storage
     * request made after cropping, so onRequestPermissionsResult tells the two apart by permission
     * name.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    /**
     * Request code for storage read prompts from checkPermission; a grant under this code resumes
     * the step named by userChoosenTask.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    //boolean
    public static boolean active = false;
    /**
     * Static, so one generator serves every instance; within this class it only adds jitter to
     * backoff.
     */
    private static final Random random = new Random();
    /**
     * Built once when the class loads, from the external storage root; saveImage writes its PNG
     * into this folder and creates the folder when it is absent.
     */
    public static final String FOLDER = Environment.getExternalStorageDirectory() + "/jaguza/docs";
    private static final int MAX_ATTEMPTS = 5;
    /**
     * With nextInt(1000) giving 0 to 999, backoff starts between 2000 and 2999 milliseconds.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Result code for CropImageActivity. The cropped bitmap is read back from the static
     * ServicesListClass.croppedBitmap, not from the result intent.
     */
    private static final int SELECT_IMAGE = 108;
    /**
     * Code for the batch request in selectImage. onRequestPermissionsResult has no case for 107,
     * so after a grant the user taps the photo button again to go on.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;

    //integers
    public static int SELECT_FILE = 1;
    /**
     * Result code for the system crop action. Like SELECT_FILE and SELECT_LOCATION it is public
     * and not final, so a change made elsewhere would change which branch of onActivityResult
     * handles a result.
     */
    public static int CROP_IMAGE = 110;
    /**
     * Result code for MapPicker, which returns its coordinates as string extras.
     */
    public static int SELECT_LOCATION = 3;

    //long
    private long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

    //textviews
    private TextView status, image_hex, image_name,locationtxt,location_lat,location_lon;
    //EditTexts
    private EditText titletxt,addresstxt,desctxt,pricetxt,input3,phonetxt;
    //RadioButton
    RadioButton negotiableRD;
    /**
     * The two radio buttons set negotiableVal to "1" or "0" when clicked, and that string is sent
     * unchanged with the post.
     */
    RadioButton nonNegoRD;
    //progressbar
    private ProgressBar loading;
    //Strings
    private String name,type,userphone,pin,userId,userChoosenTask;
    /**
     * negotiableVal is set to "1" in onCreate, so a submit without touching either radio button
     * sends the same value as the negotiable button.
     */
    String selectedPathAudio,negotiableVal;
    Context context;

    //UploadImageTask
    UploadImageTask mUploadImageTask;
    //AddMarketTask
    AddMarketTask mAddMarketTask;
    //AlertDialogManager
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Request code for the camera capture intent. The photo is written to imageUri, and the result
     * handler then crops that file.
     */
    private int CAMERA_REQUEST = 100;
    /**
     * imageUri is the crop input, set by the gallery result or by openCamera. imageUri_cropped is
     * the crop output file chosen in performCrop and decoded when the crop result arrives,
     * including the replay from onRequestPermissionsResult.
     */
    private Uri imageUri, imageUri_cropped;
    ConnectionDetector cd;
    Bitmap localBitmap;

    ImageDecodeAsyncTask taskImage = null;

    private Button saveBusiness;

    /**
     * permissions is filled in onCreate with the camera permission and both storage permissions.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * The subset of permissions not yet granted, recomputed by findUnAskedPermissions on creation
     * and on each photo tap.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissions = new ArrayList<>();
    //ArrayListString
    ArrayList<String> nameslist;
    /**
     * Filled in step with nameslist, so spinner position i maps to categoryIDS.get(i) when the
     * post is submitted.
     */
    ArrayList<String> categoryIDS;

    ResizableImageView ivImage;
    Spinner spinnermain;
    Toolbar toolbar;

    FloatingActionButton fab,location_btn;

    //scrollview
    ScrollView scroll_main;

    /**
     * progressDialog covers bitmap decoding in onActivityResult, and progressDialogSave covers the
     * submit task until its onPostExecute dismisses it.
     */
    ProgressDialog progressDialog,progressBar,progressDialogSave;


    boolean syncSucces2;


    /**
     * Compresses the bitmap at JPEG quality 100 and Base64-encodes it with the DEFAULT flag, which
     * breaks the output into lines. Any Exception, including a null bitmap, leaves the result
     * null, and callers turn that into an empty image_hex. On OutOfMemoryError it retries once at
     * quality 40; an error raised in that retry is not caught.
     */
    public static String BitMapToString(Bitmap bitmap) {
        String temp = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {

        } catch (OutOfMemoryError e) {
            // A fresh stream keeps the partial output of the failed attempt out of the retry.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return temp;
    }



    /**
     * Returns true only when the camera permission is already granted. Otherwise it asks for it,
     * either directly or through a rationale dialog whose Yes button makes the request, and
     * returns false so the caller does not open the camera on this tap.
     */
    private boolean Camerapermission() {

        int result = ContextCompat.checkSelfPermission(AddMarketActivity.this,
                android.Manifest.permission.CAMERA);

        if (result != PackageManager.PERMISSION_GRANTED) {

            // shouldShowRequestPermissionRationale is true after an earlier denial without "don't
            // ask again", so in that case the explanation is shown before the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(AddMarketActivity.this,
                    android.Manifest.permission.CAMERA)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AddMarketActivity.this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getResources().getString(R.string.Permission_necessary));
                alertBuilder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(AddMarketActivity.this,
                                new String[] { Manifest.permission.CAMERA }, MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });

                AlertDialog alert = alertBuilder.create();
                alert.show();

            } else {
                ActivityCompat.requestPermissions(AddMarketActivity.this,
                        new String[] { android.Manifest.permission.CAMERA }, MY_PERMISSIONS_REQUEST_CAMERA);

            }
            return false;
        } else {
            return true;
        }

    }
    /**
     * The camera opens only when permission is already held; otherwise the permission flow starts
     * and this tap ends there.
     */
    private void cameraIntent() {
        if (Camerapermission()) {
            openCamera();
        }
    }

    /**
     * True from API 23 on, where runtime permissions apply, because LOLLIPOP_MR1 is API 22.
     */
    private boolean canMakeSmores(){
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Static so any screen can call it, but the context is cast to Activity, so a non-Activity
     * context throws ClassCastException once the permission is missing. Below API 23 it returns
     * true without checking, because permissions there are granted at install.
     */
    public static boolean checkPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if(currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(context.getResources().getString(R.string.Permission_necessary));
                    alertBuilder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * Multiplies by 1 and rounds up, so the result is the ceiling of the input and does not depend
     * on display density: dp(2.3f) gives 3 and dp(4f) gives 4.
     */
    public static int dp(float value) {
        return (int) Math.ceil(1 * value);
    }
    /**
     * Keeps the input order and filters by hasPermission. Below API 23 the result is empty,
     * because hasPermission returns true there.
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
     * Opens a chooser for any image type. The chosen content URI comes back under SELECT_FILE and
     * is passed to performCrop.
     */
    private void galleryIntent() {
        //Select an image
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
    }
    /**
     * The outer check makes the inner !canMakeSmores() and SDK < M terms false wherever they are
     * reached. So on API 23 and later the answer is the checkSelfPermission result, and below that
     * it is true.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (!canMakeSmores() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED));
        }else{
            return true;
        }
    }

    /**
     * Each of these helpers compares the URI authority with a fixed provider authority. A URI with
     * no authority gives null, which equals() treats as no match.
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
     * Writes the bitmap as a PNG under a fixed name in FOLDER, replacing any earlier file because
     * the stream is opened with append set to false. It catches Throwable as well as Exception,
     * and each path returns null.
     */
    private String saveImage(Bitmap bitmap) {

        FileOutputStream fileOutputStream = null;
        try {
            File outputDir = new File(FOLDER);
            // mkdirs creates any missing parent folders. Its boolean result is not checked, so a
            // failure surfaces as an exception from the FileOutputStream below.
            if (!outputDir.exists()) { //Check if the path exists or not
                outputDir.mkdirs();
            }
            File fullImagePath = new File(outputDir, "PDF"+".png");
            String imagePath = outputDir + "/"+"PDF"+".png";
            fileOutputStream = new FileOutputStream(fullImagePath, false); //Creating Image
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);// Write Image to stream

            return null;
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            // Closing in finally runs after both success and failure, and errors from close are
            // swallowed.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
            }
        }

    }
    //SelectImage
    private void selectImage() {
        // permissionsToRequest is refreshed on each tap. While it has
        // entries on API 23+, the tap only requests permissions and does not open the picker.
        permissionsToRequest = findUnAskedPermissions(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(
                    new String[permissionsToRequest.size()]),
                    ALL_PERMISSIONS_RESULT);
        }else{
            // Storage read is checked first and then storage write, both through CommonUtilities.
            // CropImageActivity opens only when both are held, and each missing permission gets
            // its own toast.
            if(CommonUtilities.checkPermissionStorageRead(AddMarketActivity.this)) {
                if(CommonUtilities.checkPermissionStorageWrite(AddMarketActivity.this)) {
                    Intent in = new Intent(AddMarketActivity.this, CropImageActivity.class);
                    startActivityForResult(in, SELECT_IMAGE);
                }else{
                    Toast.makeText(this, getResources().getString(R.string.Write_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, getResources().getString(R.string.Read_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Offers three labelled choices and dispatches by comparing the tapped label with the
     * localized strings, so the labels must differ for each branch to be reachable.
     */
    private void selectLocation() {

        final CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location), getResources().getString(R.string.Choose_from_Map), getResources().getString(R.string.action_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Add_Location));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getResources().getString(R.string.Use_my_current_Location))) {

                    // Coordinates are read whether or not canGetLocation is true; the zero test
                    // below is what decides success.
                    GPSTracker gps = new GPSTracker(AddMarketActivity.this);

                    boolean canGetLocation = gps.canGetLocation();
                    double latt = 0;
                    double lngg = 0;

                    try {
                        if (canGetLocation) {
                            lngg = gps.getLongitude();
                            latt = gps.getLatitude();

                        } else {
                            lngg = gps.getLongitude();
                            latt = gps.getLatitude();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A latitude or longitude of exactly 0 counts as no fix, so a real position on
                    // the equator or the prime meridian also brings up the GPS prompt. For
                    // example, lat 0.3476 with lng 32.5825 passes and fills both coordinate views.
                    if(lngg!=0 && latt!=0){
                        // locationtxt shows the labelled text to the user, while location_lat and
                        // location_lon hold the bare numbers that submit reads back.
                        String s = getResources().getString(R.string.My_location) + latt + ", " + lngg;
                        locationtxt.setText("" + s);
                        location_lat.setText(""+latt);
                        location_lon.setText(""+lngg);
                        Toast.makeText(AddMarketActivity.this, s, Toast.LENGTH_LONG).show();


                    }else{
                        CommonUtilities.displayPromptForEnablingGPS(AddMarketActivity.this);
                    }
                }else if (items[item].equals(getResources().getString(R.string.Choose_from_Map))) {
                    //pick location from map
                    Intent mapPickerIntent = new Intent(AddMarketActivity.this, MapPicker.class);
                    // MapPicker's answer arrives in onActivityResult under SELECT_LOCATION.
                    startActivityForResult(mapPickerIntent, SELECT_LOCATION);
                }
                else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    //setImageFromFilePath
    private void setImageFromFilePath(Bitmap imgFilePath,ResizableImageView imageview) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // If the view has a drawing cache, that cached bitmap of the previous image is recycled
        // and the view invalidated before the new bitmap is set.
        if(imageview.getDrawingCache()!=null) {
            imageview.getDrawingCache().recycle();
            imageview.invalidate();
        }

        imageview.setImageBitmap(imgFilePath);
    }

    /**
     * Adds the bitmap to the shared MediaStore images collection under the title "Title" and
     * parses the returned location string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Tests access to the URI by opening and closing a stream. It returns true only for a
     * FileNotFoundException whose cause is an ErrnoException. Any other failure, or a
     * FileNotFoundException with a different cause, returns false.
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
        }
        catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every branch sits under RESULT_OK, so a cancelled picker, camera, crop or map screen
        // returns without changing any field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                try {
                    // data is dereferenced here, so a null intent throws and is reported by the
                    // toast below. Otherwise the URI becomes the crop input.
                    imageUri = data.getData();
                    performCrop();
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
            else if(requestCode == SELECT_IMAGE)
            {
                try {

                    // The dialog is shown and dismissed within the same main-thread pass, around
                    // the encoding step.
                    progressDialog = ProgressDialog.show(AddMarketActivity.this, null, getResources().getString(R.string.processing_please_wait));

                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // The bitmap comes from a static field that CropImageActivity fills. The
                    // string stored in image_hex is BitMapToString's own quality-100 encoding, not
                    // the quality-80 bytes written to bao.
                    ServicesListClass.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                    String image_string = BitMapToString(ServicesListClass.croppedBitmap);
                    // image_hex holds the upload payload. The submit check does not test the
                    // image, so an empty string still passes; the Set_IMAGE prompt appears only
                    // when another field has also failed.
                    image_hex.setText(image_string != null ? image_string : "");
                    ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
                    progressDialog.dismiss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
            else if (requestCode==CAMERA_REQUEST){
                if(resultCode == Activity.RESULT_OK){
                    try {
                        performCrop();
                    }
                    catch (Exception e) {
                        Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }

            else if(requestCode == CROP_IMAGE){
                // requirePermissions decides whether to decode the cropped file now or to wait for
                // the permission result.
                boolean requirePermissions = false;
                if(resultCode == Activity.RESULT_OK){
                    try {
                        progressDialog = ProgressDialog.show(AddMarketActivity.this, null, getResources().getString(R.string.processing_please_wait));
                        // On API 23+, storage read permission is requested only when it is missing
                        // and opening the cropped file fails with an errno cause. In that case
                        // decoding waits for the grant in onRequestPermissionsResult. The request
                        // reuses code 0, the same value as MY_PERMISSIONS_REQUEST_CAMERA.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                        PackageManager.PERMISSION_GRANTED &&
                                isUriRequiresPermissions(imageUri_cropped)) {
                            //ask for permission
                            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                            requirePermissions = true;
                        }
                        if(!requirePermissions){
                            // Only imageUri_cropped is read here, never data, so this branch also
                            // works with a null intent, as when it is replayed from
                            // onRequestPermissionsResult.
                            Log.d("croppedImage=",""+imageUri_cropped.toString());
                            try {
                                // decodeStream returns null for data it cannot decode. In that
                                // case the image view is cleared, BitMapToString fails on the null
                                // bitmap and returns null, and image_hex is set to the empty
                                // string.
                                InputStream croppedStream = getContentResolver().openInputStream(imageUri_cropped);
                                Bitmap bp = BitmapFactory.decodeStream(croppedStream);
                                croppedStream.close();

                                ivImage.setImageBitmap(bp);
                                //convert bitmap to string
                                String image_string = BitMapToString(bp);
                                image_hex.setText(image_string != null ? image_string : "");

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Dismissed on both paths. When permission is pending, the replayed call
                        // later shows and dismisses a dialog of its own.
                        progressDialog.dismiss();
                    }
                    catch (Exception e) {
                        Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }else{
                    try {
                        progressDialog = ProgressDialog.show(AddMarketActivity.this, null, getResources().getString(R.string.processing_please_wait));

                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                        String image_string = BitMapToString(localBitmap);
                        image_hex.setText(image_string != null ? image_string : "");
                        ivImage.setImageBitmap(localBitmap);
                        progressDialog.dismiss();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }
            else if (requestCode ==  SELECT_LOCATION){
                //parse intent data
                String latt = data.getStringExtra("lat");
                // MapPicker returns coordinates as strings under "lat" and "longt". A missing
                // extra turns into the text "null" through the concatenation below, and that text
                // then passes the non-empty check on submit.
                String lngg = data.getStringExtra("longt");
                // The localized Selected_s pattern receives "lat, lng" as its single format
                // argument.
                String s = String.format(getResources().getString(R.string.Selected_s), latt + ", " + lngg);
                locationtxt.setText("" + s);
                location_lat.setText(""+latt);
                location_lon.setText(""+lngg);
                Toast.makeText(this, s, Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // finish() closes the screen directly instead of using the default back handling. A
        // running AddMarketTask is then cancelled in onDestroy.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied to the shared Resources before setContentView, so the
        // layout and every later getString use that locale.
        super.onCreate(savedInstanceState);
        Locale locale;
        Configuration configuration;

        String lang = Preferences.getInstance(this).getLanguage();
        locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration = resources.getConfiguration();
        // Setting locale changes the configuration object returned by getResources, and
        // updateConfiguration applies it to the same Resources together with the current metrics.
        configuration.locale = locale;

        resources.updateConfiguration(configuration, displayMetrics);

        setContentView(R.layout.add_market_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar_plain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);

        // Views are bound once here. The submit handler reads them back each time instead of
        // keeping copies.
        titletxt = (EditText)findViewById(R.id.title_edt);
        addresstxt = (EditText)findViewById(R.id.address_edt);
        desctxt = (EditText)findViewById(R.id.desc_edt);
        pricetxt = (EditText)findViewById(R.id.price_edt);
        spinnermain = (Spinner)findViewById(R.id.main_category_name);
        negotiableRD = (RadioButton) findViewById(R.id.nego_rd);
        nonNegoRD = (RadioButton) findViewById(R.id.non_nego_rd);
        input3 = (EditText) findViewById(R.id.codetxt);
        phonetxt = (EditText)findViewById(R.id.inputnumber);
        saveBusiness = (Button)findViewById(R.id.add_btn);
        location_btn = (FloatingActionButton)findViewById(R.id.location_fab);
        fab = (FloatingActionButton)findViewById(R.id.photo_fab);
        ivImage = (ResizableImageView)findViewById(R.id.image);
        image_hex = (TextView)findViewById(R.id.image_hex);
        image_name = (TextView)findViewById(R.id.image_name);
        locationtxt = (TextView)findViewById(R.id.locationtxt);
        location_lat = (TextView)findViewById(R.id.location_lat);
        location_lon = (TextView)findViewById(R.id.location_lon);
        loading = (ProgressBar) findViewById(R.id.progress1);
        scroll_main = (ScrollView)findViewById(R.id.scroll_main);

        nameslist = new ArrayList<String>();
        categoryIDS = new ArrayList<String>();

        // This default matches the negotiable radio button and is used when neither button is
        // clicked.
        negotiableVal="1";

        negotiableRD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();
                // The checked state is read after the click, so tapping a button that is already
                // checked keeps the same value.
                if (checked)
                    negotiableVal="1";
            }
        });
        nonNegoRD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Is the button now checked?
                boolean checked = ((RadioButton) v).isChecked();
                if (checked)
                    negotiableVal="0";
            }
        });

        // nameslist was created empty just above, so the else branch is the one that runs each
        // time the screen is created.
        if(nameslist!=null && !nameslist.isEmpty()){

        }else{
            //get categories from pref
            ArrayList<CategoryClass> mCatList = new ArrayList<>();
            // Categories come from local Preferences, not the network. Each name and id is
            // appended at the same index so the two lists stay aligned.
            mCatList = (ArrayList<CategoryClass>) Preferences.getInstance(AddMarketActivity.this).getAnimCategories();
            nameslist.clear();
            if(mCatList!=null && !mCatList.isEmpty()){
                for (int i = 0; i < mCatList.size(); i++){
                    nameslist.add(mCatList.get(i).item_name);
                    categoryIDS.add(mCatList.get(i).item_id);

                }
            }else{
                //show alert no internet is available
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                // A missing or empty category cache is treated as no connection. The dialog cannot
                // be cancelled, and its only button finishes the screen.
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getResources().getString(R.string.No_internet));
                builder.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
                builder.setPositiveButton(getResources().getString(R.string.OKAY),new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog,int id) {
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }

        }
        // With an empty list the spinner has no items and getSelectedItemPosition returns -1.
        // categoryIDS.get then throws on submit, and the generic error dialog appears.
        ArrayAdapter<String> sp_catname = new ArrayAdapter<String>(this, R.layout.spinner_row_login, nameslist);
        spinnermain.setAdapter(sp_catname);
        spinnermain.setSelection(0);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectImage may only request permissions on this tap and open the picker on a
                // later one.
                selectImage();
            }
        });

        location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the keyboard first keeps it from covering the location dialog.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                selectLocation();
            }
        });

        saveBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                //check if user has logged in

                String user_ID = Preferences.getInstance(AddMarketActivity.this).getUserId();

                // A null or empty stored user id means the user is not logged in. The dialog's OK
                // button then finishes the screen.
                if(user_ID!=null && user_ID.length()>0){
                    try {
                        // Retrieve the data entered in the edit texts
                        final String title = titletxt.getText().toString();
                        final String address = addresstxt.getText().toString();
                        final String price = pricetxt.getText().toString();
                        final String descval = desctxt.getText().toString();
                        final String latval = location_lat.getText().toString();
                        final String longtval = location_lon.getText().toString();
                        // This lookup runs before validation, so a spinner with no selection
                        // throws here and the catch below shows the generic error.
                        final String cat_id = categoryIDS.get(spinnermain.getSelectedItemPosition());
                        // The country code and the number are joined after a leading "+". For
                        // example, code "256" with an empty number gives "+256", which passes the
                        // length > 2 check, so the number itself is also checked below.
                        final String telephone = "+" + input3.getText().toString() + phonetxt.getText().toString();
                        // The farm id is read from preferences and passed on without any check.
                        final String farm_id = Preferences.getInstance(AddMarketActivity.this).getFarmId();

                        // The image is the Base64 text from image_hex and may be empty.
                        final String image = image_hex.getText().toString();

                        // All of these must hold: a title of at least 2 characters, a non-empty
                        // phone number, price, address and description of at least 2 characters
                        // each, and both coordinates. The image is not part of this test. For
                        // example, with an image chosen and price "5" while every other field
                        // passes, none of the specific branches below matches, so the generic
                        // All_fields_are_required dialog appears.
                        if (title.length() > 1 && telephone.length()>2 && phonetxt.getText().toString().length() > 0 && price.length()>=2 && address.length() >= 2 && descval.length() >= 2 && latval.length() > 0 && longtval.length() > 0) {

                            // The field userId gets "unknown" or the stored id, but
                            // performAddCrime is passed the preference value read again directly.
                            userId = "unknown";
                            if (Preferences.getInstance(AddMarketActivity.this).getUserId().length() > 0) {
                                userId = Preferences.getInstance(AddMarketActivity.this).getUserId();
                            }

                            performAddCrime(Preferences.getInstance(AddMarketActivity.this).getUserId(), title,address,price, descval, latval, longtval,telephone,image, negotiableVal, cat_id,farm_id);

                        }else{
                            // The branches are tested in order: title, address, description,
                            // coordinates, image, and the first match wins. A one-character title
                            // fails the combined test but not title.length()<1, so control falls
                            // through to the later branches.
                            if (title.length()<1){
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle(getResources().getString(R.string.Oops));
                                builder.setMessage(getResources().getString(R.string.Title_is_too_short));
                                builder.setPositiveButton(getResources().getString(R.string.OKAY),new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog,int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                                builder.show();
                            }else if (address.length()<1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle(getResources().getString(R.string.Oops));
                                builder.setMessage(getResources().getString(R.string.Location_or_address_is_too_short));
                                builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                                builder.show();
                            }else if (descval.length()<1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle(getResources().getString(R.string.Attention));
                                builder.setMessage(getResources().getString(R.string.Description_is_too_short));
                                builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                                builder.show();
                            }else if (latval.length()<1  || longtval.length()<1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle(getResources().getString(R.string.Oops));
                                builder.setMessage(getResources().getString(R.string.Set_Location_on_map));
                                builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                                builder.show();
                            } else if (image.length()<1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle(getResources().getString(R.string.Oops));
                                builder.setMessage(getResources().getString(R.string.Set_IMAGE));
                                builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    public void onClick(DialogInterface dialog, int id) {
                                        loading.setVisibility(View.GONE);
                                    }
                                });
                                builder.show();
                            }

                            else {
                                // Reached when the failing field has no message of its own, such
                                // as price, phone, or a one-character title, address or
                                // description.
                                showErrorDialog(getResources().getString(R.string.All_fields_are_required), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                                loading.setVisibility(View.GONE);
                            }
                        }
                    }catch(Exception e){
                        // Any exception raised while reading the fields, such as the category
                        // lookup, lands here.
                        showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));

                        loading.setVisibility(View.GONE);
                        Log.d("addpost",e.toString());
                    }
                }else{
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                    builder.setTitle(getResources().getString(R.string.menu_register));
                    builder.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
                    builder.setPositiveButton(getResources().getString(R.string.OKAY),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });


                    builder.show();
                }
            }
        });

        // This snapshot of missing permissions is taken at creation, and selectImage refreshes it
        // before use.
        permissions.add(Manifest.permission.CAMERA);
        // The order here is the order in which selectImage passes the permissions to
        // requestPermissions.
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsToRequest = findUnAskedPermissions(permissions);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the screen, just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        // active is public static and so shared by every instance. It is cleared here and in
        // onStop and set in onStart.
        active = false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Only the storage request codes are acted on. After a grant of 123, the next step is
            // chosen by comparing userChoosenTask with the localized option labels; after a grant
            // of 0, the cropped image is decoded.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The task is compared by value with the labels in the current locale, so a
                    // string that matches neither label does nothing.
                    if (userChoosenTask.equals(getResources().getString(R.string.Take_Photo)))
                        cameraIntent();
                    else if (userChoosenTask.equals(getResources().getString(R.string.Choose_from_Library)))
                        galleryIntent();
                }
                break;
            }
            // Code 0 is shared with the camera request, so the permission name is checked as well.
            // A storage grant replays the crop result with null data, which the CROP_IMAGE branch
            // never reads.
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
        // Hides the keyboard on return, for example from the crop or map screens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set when the screen becomes visible and cleared again in onPause and onStop.
        active = true;
    }

    /**
     * An in-flight upload is cancelled whenever the screen is no longer visible; a submit runs on
     * until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        active = false;
        // cancel(true) allows the task's background thread to be interrupted if it is running.
        if(mUploadImageTask!=null)
            mUploadImageTask.cancel(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once cancelled, the task runs onCancelled instead of onPostExecute, so no result dialog
        // is built for a destroyed activity.
        if(mAddMarketTask!=null)
            mAddMarketTask.cancel(true);
    }
    //open Camera
    public void openCamera() {

        // The photo goes into the jaguza/<package name> folder at the external storage root. The
        // file name uses a minute-resolution time stamp with the space removed, so two photos
        // taken in the same minute share a name.
        File file = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());

        try
        {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            String timextext = dateFormat.format(date).replace(" ", "");

            File photoFile = new File(file.getAbsolutePath());
            photoFile.mkdirs();
            String picname = "IMAGE_" + timextext + ".jpg";

            // imageUri is both the capture target and, after CAMERA_REQUEST, the crop input.
            imageUri = Uri.fromFile(new File(photoFile, picname));
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(i, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Creates a new AddMarketTask on each call and stores it in mAddMarketTask, so the progress
     * dialog and onDestroy can cancel it. The twelve arguments go to execute in the same order as
     * this method's parameters, and the retry button calls this method again with the captured
     * values.
     */
    public void performAddCrime(final String user_id, final String title, final String location, final String price, final String descval, final String latval, final String longtval, final String telephone,final String image, final String negoval,final String cat_id, final String farm_id) {
        mAddMarketTask = new AddMarketTask() {

            @Override
            protected void onPostExecute(String response) {

                // Null check because the dialog is only created in onPreExecute.
                if (progressDialogSave != null) {
                    progressDialogSave.dismiss();
                }
                // The literal "error", in any letter case, is the failure signal. Any other
                // response is parsed as JSON, and a parse failure or a missing status shows the
                // generic error dialog.
                if (!response.equalsIgnoreCase("error")) {
                    try {
                        JSONObject respObj = new JSONObject(response);
                        String statues = respObj.getString("status");
                        // Only a status of "ok", in any letter case, counts as success. Any other
                        // status shows a toast and leaves the form as it is.
                        if(statues.equalsIgnoreCase("ok")){
                            // The return value is ignored. A missing mkt_post_id throws
                            // JSONException, so the success dialog is skipped and an error dialog
                            // is shown.
                            respObj.getString("mkt_post_id");

                            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                            dialogBuilder.setTitle(getResources().getString(R.string.Success));
                            dialogBuilder.setIcon(R.mipmap.ic_launcher);
                            dialogBuilder.setMessage(getResources().getString(R.string.Your_Product_was_successfully_submitted_buyers_will_contact_you_very_soon));
                            dialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            dialogBuilder.show();
                        }else{
                            Toast.makeText(AddMarketActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();

                        }
                    }catch(JSONException e){
                        Log.d("gettingjson", e.toString());
                        showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
                    }
                }else{
                    // The retry resends the same values even if the form has been edited since,
                    // because they are captured as final parameters.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddMarketActivity.this);
                    builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    builder.setPositiveButton(getResources().getString(R.string.Try_again),new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(DialogInterface dialog,int id) {
                            performAddCrime(user_id, title, location, price, descval, latval, longtval, telephone, image, negoval, cat_id,farm_id);

                        }
                    });


                    builder.show();
                }
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the background work, so the tracking call and the
                // dialog happen first.
                data.metrics.analytics.tracking.ScreenTracker.getInstance(AddMarketActivity.this).trackScreen("Add new Market product task");

                // Make a progress dialog
                progressDialogSave = ProgressDialog.show(AddMarketActivity.this, "",
                        getResources().getString(R.string.processing_please_wait), true, true,
                        new DialogInterface.OnCancelListener() {

                            // The dialog can be cancelled, and cancelling it cancels the task,
                            // which then skips onPostExecute.
                            public void onCancel(DialogInterface dialog) {
                                if (mAddMarketTask != null) {
                                    mAddMarketTask.cancel(true);
                                }
                            }
                        });
            }

        };
        // execute AddMarketTask AsyncTask
        mAddMarketTask.execute(user_id, title, location, price,descval, latval, longtval,telephone,image,negoval, cat_id,farm_id);
    }


    /**
     * Prepares a time-stamped output file and launches the generic crop action on imageUri.
     * Because return-data is false, the cropped result is read from imageUri_cropped by the
     * CROP_IMAGE branch rather than from the result intent.
     */
    public void performCrop(){
        try {

            File file = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());
    /*Retrieving Current time stamp and image name*/
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            String timextext = dateFormat.format(date).replace(" ", "");

            File photoFile = new File(file.getAbsolutePath());
            photoFile.mkdirs();
            // Uses the same minute-resolution time stamp as openCamera, so two crops in the same
            // minute share a file name.
            String picname = "croped_image_" + timextext + ".jpg";

            imageUri_cropped = Uri.fromFile(new File(photoFile, picname));
            Log.d("performingcrop", "ok to perform crop");
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // imageUri must already be set, either by the gallery result or by openCamera.
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("scaleUpIfNeeded", true);
            cropIntent.putExtra("return-data", false);

            // The crop app receives a 3:2 aspect ratio and a 700 by 460 output size as extras.
            cropIntent.putExtra("aspectX", 3);
            cropIntent.putExtra("aspectY", 2);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 700);
            cropIntent.putExtra("outputY", 460);

            cropIntent.putExtra("output", imageUri_cropped);
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, CROP_IMAGE);
        }
        catch(ActivityNotFoundException anfe){
            // Reached when no app handles the crop action. The user sees the generic problem
            // toast, and no crop result arrives.
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Writes the bitmap as a quality-90 JPEG to jaguza/pics/<file_name>.jpg under the external
     * storage root, deleting any existing file first, and returns that path. Any failure is logged
     * and returns null. For example, file_name "leaf1" returns <root>/jaguza/pics/leaf1.jpg.
     */
    public String saveCroppedImageToSd(Bitmap classificationBitmap, String file_name){
        String outputFolderPath = Environment.getExternalStorageDirectory().toString();
        File pctureFileDir = new  File(outputFolderPath + "/jaguza/pics/");
        pctureFileDir.mkdirs();
        String photofile = file_name + ".jpg";
        File file = new File (pctureFileDir, photofile);
        if (file.exists ()) file.delete ();
        String imagesPath = outputFolderPath + "/jaguza/pics/" + photofile;

        // try-with-resources closes the stream on every path, including the early return.
        try (FileOutputStream out = new FileOutputStream(file)) {
            classificationBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Log.d("saving", "performing save after crop");

            return imagesPath;

        } catch (FileNotFoundException e) {
            String error = e.toString();
            Log.d("savingfailed",""+error);
        }
        catch (IOException e) {
            String error = e.toString();
            Log.d("savingfailed",""+error);
        }
        catch (Exception e) {
            String error = e.toString();
            Log.d("savingfailed",""+error);
        }


        return null;
    }
    //show error dialog
    public void showErrorDialog(String message, String title,String button_txt){
        //build alert dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // The parameters are ordered message, title, button text, and every call in this class
        // follows that order.
        builder.setTitle(title);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(message);
        builder.setPositiveButton(button_txt,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {



            }
        });

        // The dialog cannot be cancelled, so the user must press the button. Its empty handler
        // relies on dialog buttons dismissing the dialog by default.
        builder.setCancelable(false);
        builder.show();
    }
}
