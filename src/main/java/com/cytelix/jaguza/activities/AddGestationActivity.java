/*
 * Shows a form for recording an insemination against an animal and sends it for saving, with the
 * expected birth date worked out from the chosen start date plus the gestation days stored for the
 * chosen animal category. onCreate fills parallel lists from Preferences (farms; category names,
 * ids and gestation days), binds them to spinners, and wires the date watcher, doctor picker and
 * save button. Image, location and doctor choices are started with startActivityForResult and come
 * back through onActivityResult, which dispatches on the request code and writes the results into
 * on-screen text views. Saving checks the fields, then runs an AddGestationTask whose reply JSON
 * decides between a success dialog, an error toast or a retry.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.AddGestationTask;
import com.cytelix.jaguza.asynchtasks.ImageDecodeAsyncTask;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.FileUploadClass;
import com.cytelix.jaguza.util.Preferences;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in view fields and parallel lists that onCreate fills and the listeners and
 * result handlers read later, so onCreate must finish before any of them run.
 */
public class AddGestationActivity extends AppCompatActivity {


	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	/**
	 * Request code for the camera-only prompt in Camerapermission; onRequestPermissionsResult
	 * matches only MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, so a result with this code falls
	 * through its switch with no follow-up.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
	/**
	 * Request code that selectImage uses when it asks for the entries of permissionsToRequest.
	 */
	private static final int ALL_PERMISSIONS_RESULT = 107;

	/**
	 * Activity request codes tested one after another in onActivityResult, where the first match
	 * wins, so each must differ from the others and from CAMERA_REQUEST, SELECT_DOCTORS and
	 * SELECT_IMAGE; they are static and not final, so any code can reassign them.
	 */
	public static int REQUEST_CAMERA = 0, SELECT_FILE = 1, CROP_IMAGE = 110,
			SELECT_LOCATION = 3;
	/**
	 * True from onStart until onPause or onStop, whichever runs first; shared by every instance
	 * because it is static.
	 */
	public static boolean active = false;
	/**
	 * Built once, when the class loads, from the external storage root; saveImage writes into this
	 * folder.
	 */
	public static final String FOLDER = Environment.getExternalStorageDirectory() + "/jaguza/docs";
	/**
	 * imageUri is the source image that performCrop hands to the crop screen; openCamera and
	 * getImageUri set it before the crop starts.
	 */
	private Uri imageUri, imageUri_cropped;
	Bitmap localBitmap;
	ProgressDialog progressDialog;
	private String userChoosenTask;
	private String pin, name, type, farmID, userphone;
	/**
	 * image_hex receives the string form of the last cropped bitmap; location_lat and location_lon
	 * hold the chosen coordinates as text.
	 */
	private TextView image_name, image_hex, endDateTxt, location_lat,
			locationtxt, location_lon;
	private TextView status;
	ResizableImageView ivImage;
	/**
	 * nextInt(1000) returns 0 to 999, so backoff lands between 2000 and 2999 milliseconds, picked
	 * once per instance.
	 */
	private long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
	String userId, farmId;
	AddGestationTask mAddGestationTask;
	UploadImageTask mUploadImageTask;
	ProgressDialog progressDialogSave, progressBar;
	Toolbar toolbar;
	private EditText animalIdTxt, remarksTxt;

	/**
	 * spinnermain lists categories, spinnermainF lists farms, and spinnerMethodForInsemination
	 * holds the two fixed method names set at the end of onCreate.
	 */
	Spinner spinnermain, spinnermainF, spinnerMethodForInsemination;
	/**
	 * Each name list runs parallel to an id list: position i in a spinner picks nameslist[i] with
	 * categoryIDS[i] and gestationDays[i], or nameslistF[i] with categoryIDSF[i], so the lists
	 * must be filled together and in the same order.
	 */
	ArrayList<String> nameslist, nameslistF;
	ArrayList<String> categoryIDS, categoryIDSF;
	ArrayList<Integer> gestationDays;
	private Button saveBusiness;
	FloatingActionButton location_btn, fab;
	TextView startDateTxt;
	private TextView doctor_idTxt;
	/**
	 * Written by showDatePickerDialog; the month is 0-based when first read from Calendar and
	 * 1-based after a date is picked.
	 */
	private int selectedDate, selectedMonth, selectedYear;
	ImageDecodeAsyncTask taskImage = null;
	Context context;
	Button doctorBtn;
	String selectedPathAudio;
	public static final int SELECT_DOCTORS = 102;

	/**
	 * Request code for the full-size photo from openCamera; its result goes straight on to
	 * performCrop.
	 */
	private int CAMERA_REQUEST = 100;
	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
	private static final int SELECT_IMAGE = 108;

	boolean syncSucces2;

	// list to hold all Permissions you are asking for
	private ArrayList<String> permissionsToRequest;

	private ArrayList<String> permissionsRejected = new ArrayList<>();

	/**
	 * Filled at the end of onCreate with CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE;
	 * findUnAskedPermissions filters it down to the ones not yet granted.
	 */
	private ArrayList<String> permissions = new ArrayList<>();

	/**
	 * Returns true only when CAMERA is already granted. Otherwise it starts the request, first
	 * through a rationale dialog if the system says one should be shown, and returns false at
	 * once, because the answer arrives later through onRequestPermissionsResult.
	 */
	private boolean Camerapermission() {
		int hasCameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
		if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setCancelable(true);
				alertBuilder.setTitle(getResources().getString(R.string.Permission_necessary));
				alertBuilder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
				alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(AddGestationActivity.this, new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
					}
				});
				AlertDialog alert = alertBuilder.create();
				alert.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
			}
			return false;
		}
		return true;
	}

	/**
	 * Opens the camera only when the permission is already held; when it is not, nothing happens
	 * until the user tries again after granting.
	 */
	private void cameraIntent() {
		boolean permission = Camerapermission();
		if (permission) {
			openCamera();
		}
	}

	/**
	 * True on API 23 and later (SDK_INT above 22), where permissions are granted at run time
	 * instead of at install.
	 */
	private boolean canMakeSmores() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	/**
	 * Below API 23 this always returns true. From API 23 on it needs all six permissions; if any
	 * is missing it asks for all six together under MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
	 * and returns false. The context is cast to Activity, so passing any other Context throws
	 * ClassCastException.
	 */
	public static boolean checkPermission(final Context context) {
		int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
		if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context,
					android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context,
					android.Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context,
					Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context,
					android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context,
					android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// One rationale dialog covers the whole group, shown when the system asks for a
				// rationale for any single permission in it.
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						android.Manifest.permission.CAMERA)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						android.Manifest.permission.VIBRATE)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						Manifest.permission.RECORD_AUDIO)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						android.Manifest.permission.ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
					alertBuilder.setCancelable(true);
					alertBuilder.setTitle(context.getResources().getString(R.string.Permission_necessary));
					alertBuilder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
					alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions((Activity) context, new String[]{
									android.Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO,
									Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
									MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
						}
					});
					AlertDialog alert = alertBuilder.create();
					alert.show();
				} else {
					ActivityCompat.requestPermissions((Activity) context, new String[]{
									android.Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO,
									Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
							MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
	 * create jpeg file for camera photo
	 */
	private File createImageFile(File photoFile, String filename) throws IOException {
		// createTempFile puts random digits between prefix and suffix, so openCamera's name
		// "IMAGE_<time>.jpg" becomes "IMAGE_<time>.jpg<digits>.jpg"; the digits keep two shots
		// taken within the same minute apart. The prefix must be at least three characters long.
		File image = File.createTempFile(filename, ".jpg", photoFile);
		return image;
	}

	/**
	 * Only rounds up, with a factor of 1: dp(2.3f) gives ceil(2.3) = 3, and dp(4f) gives 4.
	 */
	public static int dp(float value) {
		return (int) Math.ceil(1 * value);
	}

	/**
	 * find the permissions you have asked for and check for permissions you have not approved
	 */
	private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
		// Keeps the order of wanted and drops each permission that is already granted; below API
		// 23 hasPermission is always true, so the result is empty.
		ArrayList<String> result = new ArrayList<>();

		for(String perm: wanted) {
			if(!hasPermission(perm))
				result.add(perm);
		}
		return result;
	}

	private void galleryIntent() {
		// The chooser wraps a pick from MediaStore images; the chosen Uri comes back under
		// SELECT_FILE.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
	}

	/**
	 * Below API 23 this returns true without checking anything; from API 23 on it asks
	 * checkSelfPermission for this one permission.
	 */
	private boolean hasPermission(String perm) {
		return (!canMakeSmores() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				(checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED)));
	}

	public static boolean isDownloadsDocument(Uri uri) {
		// The call runs equals on the string literal, so a Uri with a null authority gives false
		// instead of throwing.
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
	 * Writes the bitmap as PNG to FOLDER + "/PDF.png", replacing that file on each call; every
	 * path returns null, so the caller gets no path back and must rebuild it.
	 */
	private String saveImage(Bitmap finalBitmap) {

		FileOutputStream out = null;
		String filesParentPathPDF, fileNamePDF, filePathPDF;
		try {
			filesParentPathPDF = FOLDER;
			File fPdf = new File(filesParentPathPDF);
			// mkdirs also creates missing parent folders; its return value is not checked, so a
			// failure shows up when the stream opens and is caught below.
			if (!fPdf.exists()) {
				fPdf.mkdirs();
			}

			fileNamePDF = "PDF.png";
			File filePDF = new File(fPdf, fileNamePDF);
			filePathPDF = filesParentPathPDF + "/" + fileNamePDF;

			out = new FileOutputStream(filePDF);
			// PNG is a lossless format, the compression factor (100) is ignored
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return null;
		} catch (Exception e) {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {
				}
			}
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * On API 23 and later, with any of the three listed permissions missing, it only requests them
	 * and returns; nothing reopens the picker after the grant, and a later call, now finding them
	 * granted, goes on to the storage checks and CropImageActivity.
	 */
	private void selectImage() {
		permissionsToRequest = findUnAskedPermissions(permissions);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
			requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),ALL_PERMISSIONS_RESULT);
		} else {
			if (CommonUtilities.checkPermissionStorageRead(this)) {
				if (CommonUtilities.checkPermissionStorageWrite(this)) {

					// CropImageActivity answers under SELECT_IMAGE; the handler takes the cropped
					// image from the static ServicesListClass.croppedBitmap, not from the result
					// intent.
					Intent i = new Intent(AddGestationActivity.this, CropImageActivity.class);
					startActivityForResult(i, SELECT_IMAGE);
				} else {
					Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.Write_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.Read_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void selectLocation() {

		// The chosen item is found by comparing its text with these same resource strings, so the
		// labels and the tests in onClick must come from the same strings.
		final CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location),
				getResources().getString(R.string.Choose_from_Map),
				getResources().getString(R.string.action_cancel)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.Add_Location));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals(getResources().getString(R.string.Use_my_current_Location))) {
					// A fix with 0 on either axis, including the zeros set by the catch below,
					// counts as no location and opens the prompt for enabling GPS instead.
					double lon = 0, lat = 0;
					GPSTracker mGPS = new GPSTracker(AddGestationActivity.this);
					try {
						if (mGPS.canGetLocation()) {
							lon = mGPS.getLongitude();
							lat = mGPS.getLatitude();
						} else {
							lon = mGPS.getLongitude();
							lat = mGPS.getLatitude();
						}
					} catch (Exception e) {
						e.printStackTrace();
						lat = 0;
						lon = 0;
					}
					if (lon == 0 || lat == 0) {
						CommonUtilities.displayPromptForEnablingGPS(AddGestationActivity.this);
					} else {
						String msg = getResources().getString(R.string.My_location) + lat
								+ ", " + lon;
						locationtxt.setText(msg);
						// Concatenating with "" uses Double.toString, so a latitude of 0.3476 is
						// stored as the text "0.3476".
						location_lat.setText(lat + "");
						location_lon.setText(lon + "");
						Toast.makeText(AddGestationActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} else if (items[item].equals(getResources().getString(R.string.Choose_from_Map))) {
					//user chose to select another location

					PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
					Intent intent = null;
					try {
						// The built picker intent is started under SELECT_LOCATION; the two
						// catches cover Google Play services needing an update or being absent.
						intent = builder.build(AddGestationActivity.this);
						startActivityForResult(intent, SELECT_LOCATION);
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
						Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.Google_Play_Services_need_to_be_updated),
								Toast.LENGTH_LONG).show();
					} catch (GooglePlayServicesNotAvailableException e) {
						e.printStackTrace();
						Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.Google_Play_Services_Missing),
								Toast.LENGTH_LONG).show();
					}
				} else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();

	}

	/**
	 * Takes a bitmap, despite the parameter name. Any bitmap in the view's drawing cache is
	 * recycled and the view redrawn before the new bitmap is set.
	 */
	private void setImageFromFilePath(Bitmap imageFilePath, ResizableImageView imagePortrait) {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (imagePortrait.getDrawingCache() != null) {

			imagePortrait.getDrawingCache().recycle();
			imagePortrait.invalidate();
		}

		imagePortrait.setImageBitmap(imageFilePath);
	}

	/**
	 * Inserts the bitmap into the MediaStore under the title "Title" and returns the content Uri
	 * it gets back; if insertImage returns null, Uri.parse throws, and the try blocks in
	 * onActivityResult turn that into the error toast.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String selectedPathAudio = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(selectedPathAudio);
	}

	/**
	 * Probes the Uri by opening and closing a stream: true only when opening fails with a
	 * FileNotFoundException whose cause is an ErrnoException, and false when the open succeeds or
	 * fails in any other way.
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
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Gallery path: load the full bitmap, store it in the MediaStore to get a content Uri
			// the crop screen can read, then start the crop.
			if (requestCode == SELECT_FILE) {
				try {
					localBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

					imageUri = getImageUri(AddGestationActivity.this, localBitmap);
					performCrop();
				} catch (Exception e) {
					Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else if (requestCode == SELECT_IMAGE) {
				try {
					// The dialog is assigned before the work so the catch below can dismiss it on
					// failure.
					progressDialog = ProgressDialog.show(AddGestationActivity.this, null, getResources().getString(R.string.processing_please_wait));
					ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
					ServicesListClass.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytearrayoutputstream);
					String encoded_string = FileUploadClass.BitMapToString(ServicesListClass.croppedBitmap);
					image_hex.setText("" + encoded_string);
					ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					progressDialog.dismiss();
				}

			} else if (requestCode == REQUEST_CAMERA) {
				try {
					// The "data" extra carries a small bitmap, as sent by a capture that had no
					// output Uri; it goes through the same MediaStore step as the gallery path
					// before cropping.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					localBitmap = photo;
					imageUri = getImageUri(AddGestationActivity.this, localBitmap);
					performCrop();
				} catch (Exception e) {
					Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else if (requestCode == CAMERA_REQUEST) {
				// The full photo was already written to the imageUri that openCamera set, so the
				// result intent is not read and the crop starts from that Uri.
				performCrop();
			} else if (requestCode == CROP_IMAGE) {
				// performCrop asks for "return-data", so the cropped bitmap arrives as the "data"
				// parcelable; the inner catch dismisses the dialog, and the outer one covers a
				// failure to show it.
				try {
					progressDialog = ProgressDialog.show(AddGestationActivity.this, null, getResources().getString(R.string.processing_please_wait));
					try {
						Bundle extras = data.getExtras();
						localBitmap = extras.getParcelable("data");
						String encoded_string = FileUploadClass.BitMapToString(localBitmap);
						image_hex.setText("" + encoded_string);
						setImageFromFilePath(localBitmap, ivImage);
						progressDialog.dismiss();
					} catch (Exception e) {
						progressDialog.dismiss();
						Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} catch (Exception e) {
					Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else if (requestCode == SELECT_LOCATION) {
				// The %s in the Selected_s string takes the place name; the latitude and longitude
				// fill the hidden fields that location_lat and location_lon display.
				Place place = PlacePicker.getPlace(this, data);
				String toastMsg = String.format(getResources().getString(R.string.Selected_s), place.getName());



				locationtxt.setText("" + toastMsg);
				location_lat.setText("" + place.getLatLng().latitude);
				location_lon.setText("" + place.getLatLng().longitude);
				Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
			} else if (requestCode == SELECT_DOCTORS) {
				try {
					// The picker returns a list under "SelectedContacts"; only its first entry is
					// used, its id going into doctor_idTxt for saving and its name onto the
					// button.
					ArrayList<CategoryClass> selectContacts = data.getParcelableArrayListExtra("SelectedContacts");
					if (selectContacts != null && !selectContacts.isEmpty()) {
						doctor_idTxt.setText(selectContacts.get(0).item_id + "");
						doctorBtn.setText("" + selectContacts.get(0).item_name);
					} else {
						Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.Nothing_selected), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly, so the back key always closes the form without any extra step.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The saved language goes into the resource configuration before setContentView, so the
		// layout and every later getString resolve in that locale.
		Preferences prefs = Preferences.getInstance(this);
		String lang = prefs.getLanguage();
		Locale locale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;

		res.updateConfiguration(conf, dm);
		setContentView(R.layout.activity_add_gestation);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);


		animalIdTxt =  findViewById(R.id.nametxt);
		remarksTxt = findViewById(R.id.remarkstxt);
		startDateTxt = findViewById(R.id.start_date);
		endDateTxt = findViewById(R.id.end_date);
		doctor_idTxt = findViewById(R.id.doctor_id);

		spinnermain = findViewById(R.id.spinner);
		doctorBtn = findViewById(R.id.doctorBtn);
		spinnermainF = findViewById(R.id.spinnerf);

		spinnerMethodForInsemination = findViewById(R.id.spinnerMethodForInsemination);


		nameslist = new ArrayList<>();
		categoryIDS = new ArrayList<>();
		gestationDays = new ArrayList<>();





		// getUserId and getFarmId are read with length() right away, so both must return non-null
		// strings; an empty user id becomes "unknown".
		userId = Preferences.getInstance(this).getUserId();
		farmId = Preferences.getInstance(this).getFarmId();
		userId = userId.length() > 0 ? userId : "unknown";
		// show() returns at once, so onCreate keeps building the form behind this dialog; its
		// button opens AddFarmActivity and closes this screen.
		if (farmId.length() < 1) {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
			builder.setMessage(getResources().getString(R.string.You_need_to_register_your_Farm_to_start_adding_animals));
			builder.setPositiveButton(getResources().getString(R.string.menu_register), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent myIntent = new Intent(AddGestationActivity.this, AddFarmActivity.class);
					startActivity(myIntent);
					finish();
				}
			});
			builder.show();

		}
		// Stays 0 unless a stored farm's id equals farmId ignoring case; when several match, the
		// last one wins.
		int index = 0;
		// On a new instance nameslistF is still null, so the farms are read from Preferences here.
		if(nameslistF == null || nameslistF.isEmpty()){
			ArrayList<CategoryClass> farms = Preferences.getInstance(this).getUserFarms();
			nameslistF = new ArrayList<>();
			categoryIDSF = new ArrayList<>();
			if (farms == null || farms.isEmpty()) {
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle(getResources().getString(R.string.No_internet));
				builder.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
				builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setCancelable(false);



				builder.show();
			} else {

				for (int i = 0; i < farms.size(); i++) {
					nameslistF.add(farms.get(i).item_name);
					categoryIDSF.add(farms.get(i).item_id);

					if (farmId.equalsIgnoreCase(farms.get(i).item_id)) {
						index = i;
					}
				}

			}
		}

		// With no stored farms, both the earlier dialog and this one are shown; both cannot be
		// cancelled, and either OK button finishes the activity.
		if (nameslistF != null && !nameslistF.isEmpty()) {
			ArrayAdapter<String> dataAdapterF = new ArrayAdapter<>(this, R.layout
					.spinner_row_login, nameslistF);
			spinnermainF.setAdapter(dataAdapterF);
			spinnermainF.setSelection(index);
		} else {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(getResources().getString(R.string.Register_Farm));
			builder.setMessage(getResources().getString(R.string.Register_your_Farm_to_continue));
			builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setCancelable(false);



			builder.show();
		}
		// Recomputes the expected birth date whenever the start date text changes, using the
		// gestation days at the current category position.
		startDateTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The end date is computed only when the text has at least 8 characters and the
				// categories have loaded, so gestationDays has an entry for the selected position.
				if (startDateTxt.getText().toString().length() >= 8) {
					if (categoryIDS != null && !categoryIDS.isEmpty()) {
						String birthDate = CommonUtilities.calculateBirthDate(AddGestationActivity.this, startDateTxt.getText().toString(),
								gestationDays.get(spinnermain.getSelectedItemPosition()));
						Log.d("jaguza", birthDate);
						endDateTxt.setText(birthDate);
					}
				}
			}
		});

		// nameslist was created empty a moment earlier, so the categories are always read from
		// Preferences at this point.
		if (nameslist == null || nameslist.isEmpty()) {
			ArrayList<CategoryClass> categories = Preferences.getInstance(this).getAnimCategories();
			nameslist.clear();
			if (categories == null || categories.isEmpty()) {
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle(getResources().getString(R.string.No_internet));
				builder.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
				builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setCancelable(false);


				builder.show();

			} else {


				for (int i = 0; i < categories.size(); i++) {
					nameslist.add(categories.get(i).item_name);
					categoryIDS.add(categories.get(i).item_id);
					// Each category's bought field is parsed as whole gestation days: "280"
					// becomes 280, while text that is not a number throws NumberFormatException,
					// which nothing in onCreate catches.
					gestationDays.add(Integer.valueOf(categories.get(i).bought));
				}

			}
		}

		// The adapter is set even when the list is empty; in that case the spinner has no item
		// selected.
		ArrayAdapter<String> dataAdapterMain = new ArrayAdapter<>(this, R.layout
				.spinner_row_login, nameslist);
		spinnermain.setAdapter(dataAdapterMain);
		spinnermain.setSelection(0);


		// The picker gets the extra "type" = "one"; its answer comes back under SELECT_DOCTORS.
		doctorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddGestationActivity.this, DoctorsPickerActivity.class);
				i.putExtra("type", "one");
				startActivityForResult(i, SELECT_DOCTORS);
			}
		});


		saveBusiness = findViewById(R.id.saveBtn);

		saveBusiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Check if no view has focus:
				View view = AddGestationActivity.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager inputManager = (InputMethodManager) AddGestationActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				String user_id = Preferences.getInstance(AddGestationActivity.this).getUserId();

				if (user_id != null && user_id.length() > 0) {
					try {
						final String animalID = animalIdTxt.getText().toString();
						// The method spinner always holds the two fixed names set at the end of
						// onCreate, so getSelectedItem returns one of them.
						final String method = spinnerMethodForInsemination.getSelectedItem().toString();
						final String notes = remarksTxt.getText().toString();
						final String insemination_date = CommonUtilities.formartSelectedDate(startDateTxt.getText().toString());
						final String birth_date = CommonUtilities.formartSelectedDate(endDateTxt.getText().toString());
						final String doctor_id = doctor_idTxt.getText().toString();

						// With an empty category or farm list the selected position is -1, get(-1)
						// throws, and the catch below shows the general error dialog.
						final String category_id = categoryIDS.get(spinnermain.getSelectedItemPosition());
						// The farm sent is the one chosen in the spinner, which replaces the
						// farmId read from Preferences.
						farmId = categoryIDSF.get(spinnermainF.getSelectedItemPosition());

						// Example: animal "A12", method "Natural" (7 characters), remarks
						// "healthy" (7), a formatted date of at least 6 characters, a chosen
						// doctor and a category id all pass; the birth date is not checked.
						if (animalID.length() > 0
								&& method.length() >= 2
								&& notes.length() >= 4
								&& insemination_date.length() >= 6
								&& doctor_id.length() > 0
								&& category_id.length() > 0) {
							// Falls back to "0" here, while onCreate falls back to "unknown".
							userId = Preferences.getInstance(AddGestationActivity.this).getUserId().length() > 0 ? Preferences.getInstance(AddGestationActivity.this).getUserId() : "0";
							performAddCrime(userId, animalID, method, notes, farmId, insemination_date, birth_date, doctor_id);
						} else {
							// Only one problem is reported at a time, checked in this order:
							// animal id, then method, then remarks.
							if (animalID.length() < 1) {
								androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddGestationActivity.this);
								builder.setIcon(R.mipmap.ic_launcher);
								builder.setTitle(getResources().getString(R.string.Attention));
								builder.setMessage(getResources().getString(R.string.Animal_ID_or_TagID_is_required));
								builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
									}
								});

								builder.show();
							} else if (method.length() < 3) {
								androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddGestationActivity.this);
								builder.setIcon(R.mipmap.ic_launcher);
								builder.setTitle(getResources().getString(R.string.Oops));
								builder.setMessage(getResources().getString(R.string.Method_used_is_required));
								builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
									}
								});

								builder.show();

							} else if (notes.length() >= 4) {
								showErrorDialog(getResources().getString(R.string.All_fields_are_required), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
							} else {
								androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddGestationActivity.this);
								builder.setIcon(R.mipmap.ic_launcher);
								builder.setTitle(getResources().getString(R.string.Oops));
								builder.setMessage(getResources().getString(R.string.Add_remarks));
								builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
									}
								});

								builder.show();
							}
						}
					} catch (Exception ee) {
						showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
						Log.d("addpost", ee.toString());
					}
				} else {

					// Without a stored user id nothing is sent; OK closes the screen.
					final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddGestationActivity.this);
					builder.setTitle(getResources().getString(R.string.menu_register));
					builder.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
					builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					builder.show();
				}
			}
		});

		// These two names are both the spinner labels and the method text sent to the server.
		String[] test = {"Artificial", "Natural"};
		ArrayAdapter<String> dataAdapterMethod = new ArrayAdapter<>(this, R.layout.spinner_row_login, test);
		spinnerMethodForInsemination.setAdapter(dataAdapterMethod);

		// Must be filled before selectImage runs, because findUnAskedPermissions reads this list.
		permissions.add(Manifest.permission.CAMERA);
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);



		// Computed here first; selectImage refreshes it on each tap.
		permissionsToRequest = findUnAskedPermissions(permissions);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_plain, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// The toolbar's up arrow closes the screen, just as the back key does.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on pause as well, so the flag is false whenever the screen is not in the
		// foreground.
		active = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Only the first grant result is checked, which is CAMERA in the array checkPermission
			// sends; userChoosenTask then decides whether the camera or the gallery opens.
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (userChoosenTask.equals(getResources().getString(R.string.Take_Photo)))
						cameraIntent();
					else if (userChoosenTask.equals(getResources().getString(R.string.Choose_from_Library)))
						galleryIntent();
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides any keyboard left open when the screen comes back to the foreground.
		View view = AddGestationActivity.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) AddGestationActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
		// A running upload is cancelled so it does not deliver to a stopped screen.
		if (mUploadImageTask != null) {
			mUploadImageTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops a pending save when the screen is torn down.
		if (mAddGestationTask != null) {
			mAddGestationTask.cancel(true);
		}
	}

	/**
	 * Builds a folder named jaguza/<package name> under external storage and starts the camera
	 * with EXTRA_OUTPUT set, so the full photo is written there and the result, under
	 * CAMERA_REQUEST, leads to performCrop reading imageUri.
	 */
	public void openCamera() {
		File direct = new File(Environment.getExternalStorageDirectory(), "jaguza/" + this.getPackageName());

		try {
			// Removing the space leaves a 15-character stamp in the form yyyy-MM-ddHH:mm; before
			// API 24, two shots in the same minute get the same file name.
			String currentimage_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");


			File photoFile = new File(direct.getAbsolutePath());
			photoFile.mkdirs();
			String newFileName = "IMAGE_" + currentimage_date_time + ".jpg";
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri photoURI;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				photoURI = Uri.fromFile(new File(photoFile, newFileName));
			} else {
				File photo = this.createImageFile(photoFile, newFileName);
				photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);
			}

			// Kept in a field because the camera's result intent does not repeat the output Uri
			// and performCrop needs it.
			imageUri = photoURI;
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the eight strings to AddGestationTask in the order given to execute. A reply of
	 * "error" offers a retry that calls this method again with the same arguments and a new task;
	 * any other reply is parsed as JSON, and a "status" of "ok" shows the success dialog that
	 * finishes the screen.
	 */
	public void performAddCrime(final String user_id, final String animalID, final String method, final String notes, final String farm_id, final String insemination_date, final String birth_date, final String doctor_id) {
		// The task is kept in a field so that both onDestroy and cancelling the progress dialog can
		// cancel it.
		mAddGestationTask = new AddGestationTask() {
			@Override
			protected void onPreExecute() {
				data.metrics.analytics.tracking.ScreenTracker.getInstance(AddGestationActivity.this).trackScreen("Add new Gestation task");
				// The dialog is indeterminate and can be cancelled; cancelling it, for example
				// with the back key, cancels the task through the listener.
				progressDialogSave = ProgressDialog.show(AddGestationActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						if (mAddGestationTask != null) {
							mAddGestationTask.cancel(true);
						}
					}
				});
			}

			@Override
			protected void onPostExecute(String jObject) {
				if (progressDialogSave != null) {
					progressDialogSave.dismiss();
				}
				// The text "error", in any case, marks a failed request; everything else is
				// treated as a JSON reply.
				if (!jObject.equalsIgnoreCase("error")) {
					try {
						JSONObject jsonrootObject = new JSONObject(jObject);
						String res = jsonrootObject.getString("status");
						// The comparison ignores case, so "OK" and "ok" both count as success; any
						// other status shows the toast.
						if (res.equalsIgnoreCase("ok")) {
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddGestationActivity.this);
							builder.setTitle(getResources().getString(R.string.Success));
							builder.setIcon(R.mipmap.ic_launcher);
							builder.setMessage(getResources().getString(R.string.Your_Gestation_was_successfully_saved));
							builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.HONEYCOMB)
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});

							builder.show();

						} else {
							Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e1) {
						// A reply that is not valid JSON, or lacks "status", is logged and
						// reported to the user.
						Log.d("gettingjson", e1.toString());
						Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later),
								Toast.LENGTH_LONG).show();
					}
				} else {

					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddGestationActivity.this);
					builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
					builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onClick(DialogInterface dialog, int which) {

							// Each retry makes a new task and stores it in mAddGestationTask, so
							// onDestroy and the dialog cancel the current attempt.
							performAddCrime(user_id, animalID, method, notes, farm_id, insemination_date, birth_date, doctor_id);

						}
					});
					builder.show();
				}
			}
		};


		// The order of these arguments must match the order in which AddGestationTask reads its
		// parameters.
		mAddGestationTask.execute(user_id, animalID, method, notes, farm_id, insemination_date, birth_date, doctor_id);
	}

	/**
	 * Starts a crop of imageUri with a 4:3 aspect and a 500 by 400 output; "return-data" asks for
	 * the bitmap in the result extras under "data", which the CROP_IMAGE branch reads. When no app
	 * handles the crop action, ActivityNotFoundException turns into the error toast.
	 */
	public void performCrop() {
		try {
			Log.d("performingcrop", "ok to perform crop");

			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(imageUri, "image/*");
			cropIntent.putExtra("crop", "true");

			cropIntent.putExtra("aspectX", 4);
			cropIntent.putExtra("aspectY", 3);

			cropIntent.putExtra("outputX", 500);
			cropIntent.putExtra("outputY", 400);

			cropIntent.putExtra("return-data", true);
			startActivityForResult(cropIntent, CROP_IMAGE);

		} catch (ActivityNotFoundException anfe) {
			// no crop activity on this device
			Toast.makeText(AddGestationActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 to <external root>/jaguza/pics/<productName>.jpg,
	 * deleting any old file first; for "cow1" it returns root + "/jaguza/pics/cow1.jpg", and it
	 * returns null if opening or writing fails.
	 */
	public String saveCroppedImageToSd(Bitmap imageRsrc, String productName) {
		Bitmap scaledMapIcon = imageRsrc;
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/jaguza/pics/");
		myDir.mkdirs();

		String imagename = productName + ".jpg";
		File file = new File(myDir, imagename);
		if (file.exists()) {
			file.delete();
		}
		String fileMyPath = root + "/jaguza/pics/" + imagename;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			scaledMapIcon.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			Log.d("saving", "performing save after crop");
			return fileMyPath;
		} catch (FileNotFoundException e) {
			Log.d("savingfailed", e.toString());
			return null;
		} catch (IOException io) {
			Log.d("savingfailed", io.toString());
			return null;
		} catch (Exception ee) {
			Log.d("savingfailed", ee.toString());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void showDatePickerDialog(View v) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Today's date is stored before the picker opens, so the fields hold a value even if the
		// user cancels.
		selectedDate = cal.get(Calendar.DAY_OF_MONTH);
		selectedMonth = cal.get(Calendar.MONTH);
		selectedYear = cal.get(Calendar.YEAR);
		CalendarDatePickerDialogFragment dialog = new CalendarDatePickerDialogFragment();
		dialog.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
			@Override
			public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
				// The picker gives a 0-based month; adding 1 turns month 0 (January) into 1 before
				// the "year-month-day" text is built.
				monthOfYear += 1;
				Log.e("Date", "Year=" + year + " Month=" + monthOfYear + " day=" + dayOfMonth);
				Log.e("selected date", selectedDate + "");
				Log.e("selected date", dayOfMonth + "");
				Log.e("selected month", selectedMonth + "");
				Log.e("selected month", (monthOfYear - 1) + "");
				Log.e("selected year", selectedYear + "");
				Log.e("selected year", year + "");
				selectedDate = dayOfMonth;
				selectedMonth = monthOfYear;
				selectedYear = year;
				// Setting the text also fires the TextWatcher from onCreate, so the birth date is
				// worked out there and again just below with the same inputs.
				startDateTxt.setText(CommonUtilities.formartSelectedDate(year + "-" + monthOfYear + "-" + dayOfMonth));
				if (startDateTxt.getText().toString().length() >= 8) {
					if (categoryIDS != null && !categoryIDS.isEmpty()) {
						String birthDate = CommonUtilities.calculateBirthDate(AddGestationActivity.this, startDateTxt.getText().toString(),
								gestationDays.get(spinnermain.getSelectedItemPosition()));
						Log.d("jaguza", "dialog= " + birthDate);
						endDateTxt.setText(birthDate);
					}
				}
			}

		});
		dialog.setFirstDayOfWeek(1);
		// Opens on today's date, using Calendar's 0-based month as the picker expects.
		dialog.setPreselectedDate(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		dialog.setDoneText(getResources().getString(R.string.action_done));
		dialog.setCancelText(getResources().getString(R.string.action_cancel));
		dialog.setThemeDark();
		dialog.show(getSupportFragmentManager(), "tag_date_picker_frag");
	}

	/**
	 * Shows a dialog that cannot be cancelled; its only button closes it without doing anything
	 * else.
	 */
	public void showErrorDialog(String message, String title, String action) {
		androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder2.setTitle(title);
		builder2.setIcon(R.mipmap.ic_launcher);
		builder2.setMessage(message);
		builder2.setPositiveButton(action, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder2.setCancelable(false);
		builder2.show();
	}


}
