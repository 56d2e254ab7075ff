/*
 * Collects one expense entry (name, amount, remarks, date, farm and an optional photo) and submits
 * it through a background AddExpenseTask. onCreate applies the saved language, binds the views,
 * fills the farm spinner from stored preferences and wires the photo and save buttons. A photo
 * comes back through onActivityResult, either from CropImageActivity via
 * ServicesListClass.croppedBitmap or from the gallery or camera followed by the system crop
 * intent, and is encoded as a string into image_hex. The save handler validates the fields, reads
 * image_hex and the spinner's farm id, and calls performAddCrime, which shows a progress dialog
 * and then a success dialog, an error toast or a retry dialog. imageUri and imageUri_cropped carry
 * state between openCamera, performCrop and onActivityResult, so those calls must run in that
 * order.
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
import com.cytelix.jaguza.asynchtasks.AddExpenseTask;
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
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding an expense; its static active flag tells other code whether an instance is
 * currently started.
 */
public class AddExpenseActivity extends AppCompatActivity {


	/**
	 * Request code selectImage uses for its combined permission request;
	 * onRequestPermissionsResult has no case for it, so a grant only takes effect on the user's
	 * next tap.
	 */
	private static final int ALL_PERMISSIONS_RESULT = 107;

	/**
	 * Base delay for the backoff field, which adds up to 999 ms of random jitter.
	 */
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final int MAX_ATTEMPTS = 5;

	/**
	 * Equals the literal 0 that Camerapermission and the crop branch of onActivityResult pass as
	 * their request code; onRequestPermissionsResult ignores that code.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
	/**
	 * Request code for the six-permission request in checkPermission, and the only code
	 * onRequestPermissionsResult acts on.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
	private static final Random random = new Random();

	/**
	 * Request code for CropImageActivity, started by selectImage; its result is read from
	 * ServicesListClass.croppedBitmap.
	 */
	private static final int SELECT_IMAGE = 108;
	public static int REQUEST_CAMERA = 0;
	/**
	 * Request code for the gallery chooser; its result becomes imageUri and is passed on to
	 * performCrop.
	 */
	public static int SELECT_FILE = 1;
	/**
	 * Request code for the system crop intent from performCrop; its output is read back from
	 * imageUri_cropped.
	 */
	public static int CROP_IMAGE = 110;
	/**
	 * Request code used when starting the map place picker from selectLocation.
	 */
	public static int SELECT_LOCATION = 3;
	/**
	 * Evaluated once when the class loads, from the external storage root; saveImage writes into
	 * this folder.
	 */
	public static final String FOLDER = Environment.getExternalStorageDirectory() + "/jaguza/docs";


	/**
	 * The save handler reads animalIdTxt as the name, amountTxt as the amount and remarksTxt as
	 * the remarks.
	 */
	private EditText amountTxt, animalIdTxt, remarksTxt;
	private Button saveBusiness;
	/**
	 * Filled by showDatePickerDialog as year-month-day without zero padding, so month 3 and day 7
	 * appear as "-3-7"; the save handler formats this text before sending it.
	 */
	TextView startDateTxt;
	/**
	 * image_hex holds the encoded photo string set in onActivityResult; the save handler sends it,
	 * or "none" when it is empty.
	 */
	private TextView image_hex, image_name;
	/**
	 * Written by the current-location branch of selectLocation with the formatted text and the raw
	 * coordinates.
	 */
	private TextView locationtxt, location_lon, location_lat;
	FloatingActionButton fab, location_btn;

	/**
	 * Static, so one value is shared by all instances: true from onStart until the next onPause or
	 * onStop.
	 */
	public static boolean active = false;

	String selectedPathAudio;
	/**
	 * Before a date is picked these hold today with a 0-based month; after onDateSet the month is
	 * stored 1-based.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDate;

	ArrayList<String> nameslist ;
	ArrayList<String> categoryIDS;
	/**
	 * Parallel lists built in onCreate: index k holds the k-th stored farm's name and id, and the
	 * spinner position indexes categoryIDSF.
	 */
	ArrayList<String> nameslistF ;
	ArrayList<String> categoryIDSF;
	Context context;
	Spinner spinnermainF;

	/**
	 * Loaded from preferences in onCreate to preselect the spinner, then overwritten in the save
	 * handler with the selected farm's id.
	 */
	String farmId;
	private String type;
	boolean syncSucces2;
	/**
	 * Set in the save handler from preferences, with "0" when the stored value is empty.
	 */
	private String pin, farmID;
	/**
	 * Stored user id, replaced by "unknown" in onCreate and by "0" in the save handler when empty.
	 */
	String userId;

	Bitmap localBitmap;
	/**
	 * Random value from 2000 to 2999 ms, since nextInt(1000) yields 0 to 999.
	 */
	private long backoff = random.nextInt(1000) + BACKOFF_MILLI_SECONDS;
	private ProgressBar loading;
	private TextView status;

	/**
	 * Kept so that onDestroy and the progress dialog's cancel listener can cancel the running
	 * save.
	 */
	AddExpenseTask mAddExpenseTask;
	/**
	 * Cancelled in onStop if set.
	 */
	UploadImageTask mUploadImageTask;
	ImageDecodeAsyncTask taskImage = null;
	ProgressDialog progressBar;
	/**
	 * progressDialog covers image decoding in onActivityResult; progressDialogSave covers the save
	 * task.
	 */
	ProgressDialog progressDialog, progressDialogSave;
	private String userphone;
	private String name;

	/**
	 * Compared with the Take_Photo and Choose_from_Library strings in onRequestPermissionsResult,
	 * so it must be non-null before that callback runs.
	 */
	private String userChoosenTask;
	/**
	 * Source image for performCrop, set from the gallery result or by openCamera before the
	 * capture starts.
	 */
	private Uri imageUri;


	/**
	 * File Uri the crop intent writes to; it is set in performCrop and opened in the CROP_IMAGE
	 * branch of onActivityResult.
	 */
	private Uri imageUri_cropped;
	/**
	 * The permissions list is filled at the end of onCreate with camera and storage permissions,
	 * and permissionsToRequest is the subset not yet granted.
	 */
	private ArrayList<String> permissionsToRequest;
	private ArrayList<String> permissionsRejected = new ArrayList<>();
	private ArrayList<String> permissions = new ArrayList<>();

	/**
	 * Request code for the camera capture in openCamera; its result triggers performCrop with the
	 * imageUri set before capture.
	 */
	private int CAMERA_REQUEST = 100;

	Toolbar toolbar;
	/**
	 * Shows the current photo; onActivityResult replaces its bitmap after each crop.
	 */
	ResizableImageView ivImage;

	/**
	 * Returns true only when CAMERA is already granted. Otherwise it starts a request, behind a
	 * rationale dialog if the system asks for one, and returns false so the caller does not open
	 * the camera; the result arrives under request code 0.
	 */
	private boolean Camerapermission() {


		// Despite its name, this local holds the CAMERA check result.
		int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);


		if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
			// True when the user has denied the permission before without choosing not to be asked
			// again, so an explanation is shown first.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA)) {
				// Show an expanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setTitle(getResources().getString(R.string.Permission_necessary));
				builder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
				builder.setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onClick(DialogInterface dialog, int which) {

						ActivityCompat.requestPermissions(AddExpenseActivity.this,
								new String[]{Manifest.permission.CAMERA}, 0);
					}
				});
				builder.create().show();

			} else {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 0);
			}
			// Returns false while the request is still pending, so the caller has to try again
			// after the user grants.
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens the camera only when the permission is already held.
	 */
	private void cameraIntent() {
		if (Camerapermission()) {
			openCamera();
		}
	}

	/**
	 * True on API 23 and above, where runtime permissions apply.
	 */
	private boolean canMakeSmores() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	/**
	 * Static check across six permissions: if any one is missing, all six are requested together
	 * under MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE. context is cast to Activity, so passing
	 * any other Context throws ClassCastException.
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

				// If any one of the six needs a rationale, the dialog is shown before requesting.
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.VIBRATE)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.RECORD_AUDIO)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION)
						) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(true);
					builder.setTitle(context.getResources().getString(R.string.Permission_necessary));
					builder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
					builder.setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(DialogInterface dialog, int which) {

							ActivityCompat.requestPermissions((Activity) context,
									new String[]{
											Manifest.permission.CAMERA,
											Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.VIBRATE,
											Manifest.permission.RECORD_AUDIO,
											Manifest.permission.ACCESS_FINE_LOCATION,
											Manifest.permission.ACCESS_COARSE_LOCATION


									}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
						}
					});
					builder.create().show();

				} else {

					ActivityCompat.requestPermissions((Activity) context,
							new String[]{
									Manifest.permission.CAMERA,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.VIBRATE,
									Manifest.permission.RECORD_AUDIO,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION
							}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				}
				// False while the request is outstanding; the answer comes back in
				// onRequestPermissionsResult.
				return false;
			} else {
				return true;
			}
		} else {
			// Below API 23, permissions are granted at install time, so there is nothing to check.
			return true;
		}
	}

	/**
	 * File.createTempFile inserts generated digits between prefix and suffix, so a prefix such as
	 * "IMAGE_x.jpg" produces a file named like "IMAGE_x.jpg123.jpg". The prefix must be at least
	 * three characters long, or it throws IllegalArgumentException.
	 */
	private File createImageFile(File dir, String fileName) throws IOException {


		File image = File.createTempFile(fileName,  /* prefix */
				".jpg",         /* suffix */
				dir      /* directory */
		);

		return image;
	}

	/**
	 * Multiplies by 1 and rounds up, with no density scaling, so 2.1 becomes 3.
	 */
	public static int dp(float value) {
		return (int) Math.ceil(1 * value);
	}

	/**
	 * Keeps the order of the wanted list; below API 23 hasPermission always returns true, so the
	 * result is empty.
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
	 * Picks from the external image store; the chosen Uri comes back under SELECT_FILE.
	 */
	private void galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
	}

	/**
	 * Reports every permission as held below API 23.
	 */
	private boolean hasPermission(String permission) {
		if (canMakeSmores()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			}
		}
		return true;
	}

	/**
	 * These four helpers compare the Uri's authority exactly; a null uri throws
	 * NullPointerException.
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
	 * Writes the bitmap at PNG quality 100 to FOLDER/PDF.png, replacing that file on each call.
	 */
	private String saveImage(Bitmap bitmap) {
		FileOutputStream outStream = null;
		try {
			File dir = new File(FOLDER);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(dir, "PDF.png");
			String fullName = dir + "/" + "PDF.png";
			outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

		} catch (Exception Ex) {
			return null;
		} catch (Throwable Ex) {
			return null;
		} finally {
			// The close has its own catch, so a null stream left by a failed open is swallowed
			// here rather than thrown.
			try {
				outStream.close();
			} catch (Exception Ex) {
			}
		}
		return null;
	}

	/**
	 * permissionsToRequest is filled at the end of onCreate and refreshed on each tap. While it is non-empty, each tap
	 * asks again instead of opening the picker, and the result comes back under
	 * ALL_PERMISSIONS_RESULT.
	 */
	private void selectImage() {

		permissionsToRequest = findUnAskedPermissions(permissions);
		// On API 23 and above any missing permission takes precedence; otherwise the read and then
		// write storage checks must both pass before the crop screen opens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
						ALL_PERMISSIONS_RESULT);
				return;
			}

		} else if (CommonUtilities.checkPermissionStorageRead(this)) {

			if (CommonUtilities.checkPermissionStorageWrite(this)) {

				// CropImageActivity returns under SELECT_IMAGE, and the cropped bitmap is then
				// read from ServicesListClass.croppedBitmap.
				Intent i = new Intent(this, CropImageActivity.class);
				startActivityForResult(i, SELECT_IMAGE);


			} else {
				Toast.makeText(this, getResources().getString(R.string.Write_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.Read_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Offers current location, map pick or cancel, and identifies the tapped item by comparing its
	 * text with the same string resources.
	 */
	private void selectLocation() {

		final CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location), getResources().getString(R.string.Choose_from_Map), getResources().getString(R.string.action_cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.Add_Location));

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equals(getResources().getString(R.string.Use_my_current_Location))) {

					double longitude;
					double latitude;
					GPSTracker gps;
					gps = new GPSTracker(AddExpenseActivity.this);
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
						latitude = 0;
						longitude = 0;
					}
					// Zero in either coordinate counts as no fix, so a latitude of exactly 0.0 on
					// the equator also shows the GPS prompt.
					if (longitude == 0 || latitude == 0) {

						CommonUtilities.displayPromptForEnablingGPS(AddExpenseActivity.this);

					} else {
						// Text is the My_location string followed by "latitude, longitude".
						String curLocStr = getResources().getString(R.string.My_location) +
								latitude + ", " + longitude;
						locationtxt.setText(curLocStr);
						location_lat.setText("" + latitude);
						location_lon.setText("" + longitude);

						Toast.makeText(AddExpenseActivity.this, curLocStr, Toast.LENGTH_LONG).show();
					}

				} else if (items[item].equals(getResources().getString(R.string.Choose_from_Map))) {

					// The picked place comes back under SELECT_LOCATION; Play Services problems
					// are reported by toast.
					PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
					try {
						startActivityForResult(builder.build(AddExpenseActivity.this), SELECT_LOCATION);
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
						Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.Google_Play_Services_need_to_be_updated), Toast.LENGTH_LONG).show();

					} catch (GooglePlayServicesNotAvailableException e) {
						e.printStackTrace();
						Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.Google_Play_Services_Missing), Toast.LENGTH_LONG).show();
					}

				} else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Recycles the view's drawing cache, if any, before setting the new bitmap.
	 */
	private void setImageFromFilePath(Bitmap imageBitmap, ResizableImageView img) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		if (img.getDrawingCache() != null) {
			img.getDrawingCache().recycle();
			img.invalidate();
		}
		// Set the Bitmap into the ImageView
		img.setImageBitmap(imageBitmap);

	}

	/**
	 * Each call inserts a new gallery entry titled "Title" and returns the content Uri the media
	 * store gives back.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Returns true only when opening fails with FileNotFoundException caused by ErrnoException,
	 * which is the sign that a read permission is needed; every other failure returns false.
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
	 * Acts only on RESULT_OK. The request codes 1, 100, 108 and 110 are distinct, so each result
	 * reaches a single branch, and any exception ends in a generic toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

			if (resultCode == RESULT_OK) {

				if (requestCode == SELECT_FILE) {
					// The gallery Uri becomes the crop source.
					imageUri = data.getData();

					performCrop();

				} else if (requestCode == SELECT_IMAGE) {
					try {
						// The dialog is shown and dismissed on the UI thread within this one
						// branch.
						progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.processing_please_wait));
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						ServicesListClass.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

						// The encoded string goes into image_hex, which the save handler reads.
						String imgInBase64 = FileUploadClass.BitMapToString(ServicesListClass.croppedBitmap);

						image_hex.setText("" + imgInBase64);
						ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
						e.printStackTrace();
						progressDialog.dismiss();
					}

				} else if (requestCode == CAMERA_REQUEST) {


					// openCamera set imageUri before the capture, so the returned intent is not
					// needed here.
					performCrop();

				} else if (requestCode == CROP_IMAGE) {
					if (resultCode == RESULT_OK) {
						try {

							progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.processing_please_wait));
							boolean needsPermissions = false;
							// On API 23 and above, if storage read is not granted and the Uri
							// cannot be opened for that reason, read permission is requested under
							// code 0 and decoding is skipped for this result.
							if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)) {
								if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
										&& isUriRequiresPermissions(imageUri_cropped)) {
									needsPermissions = true;
									String[] p = new String[1];
									p[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
									requestPermissions(p, 0);
								}
							}

							if (!needsPermissions) {
								Log.d("croppedImage=", "" + imageUri_cropped.toString());
								// try-with-resources closes the stream; decodeStream returns null
								// for data it cannot decode, which clears the image view.
								try (InputStream in = getContentResolver().openInputStream(imageUri_cropped)) {
									Bitmap bitmap = BitmapFactory.decodeStream(in);
									ivImage.setImageBitmap(bitmap);
									String imgInBase64 = FileUploadClass.BitMapToString(bitmap);
									// Keeps image_hex empty rather than "null" when encoding
									// yields nothing, so the save handler sends "none".
									image_hex.setText(imgInBase64 != null ? imgInBase64 : "");
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
							progressDialog.dismiss();

						} catch (Exception e) {
							Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
							e.printStackTrace();
							progressDialog.dismiss();
						}
					} else {
						try {
							progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.processing_please_wait));
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);


							String imgInBase64 = FileUploadClass.BitMapToString(localBitmap);

							image_hex.setText("" + imgInBase64);
							ivImage.setImageBitmap(localBitmap);

							progressDialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
							e.printStackTrace();
							progressDialog.dismiss();
						}
					}
				}
			}
		} catch (Exception e) {

			Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Closes the screen at once, discarding anything entered.
	 */
	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The chosen locale is applied before setContentView so that the layout and every later
		// getString resolve in the stored language.
		String lang = Preferences.getInstance(this).getLanguage();
		Locale locale = new Locale(lang);
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration configurat = resources.getConfiguration();
		configurat.locale = locale;

		resources.updateConfiguration(configurat, dm);

		setContentView(R.layout.activity_add_expense);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);

		animalIdTxt = (EditText) findViewById(R.id.nametxt);
		amountTxt = (EditText) findViewById(R.id.qty1);
		remarksTxt = (EditText) findViewById(R.id.remarkstxt);


		startDateTxt = (TextView) findViewById(R.id.start_date);

		fab = (FloatingActionButton) findViewById(R.id.photo_fab);
		ivImage = (ResizableImageView) findViewById(R.id.image);
		image_hex = (TextView) findViewById(R.id.image_hex);
		image_name = (TextView) findViewById(R.id.image_name);
		saveBusiness = (Button) findViewById(R.id.saveBtn);
		spinnermainF = (Spinner) findViewById(R.id.spinnerf);

		userId = Preferences.getInstance(this).getUserId();
		farmId = Preferences.getInstance(this).getFarmId();

		// getUserId must not return null here, because length() is called on it.
		userId = userId.length() > 0 ? userId : "unknown";

		// With no stored farm this dialog offers registration, but the rest of onCreate still runs
		// beneath it.
		if (farmId.length() < 1) {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue));
			builder.setMessage(getResources().getString(R.string.You_need_to_register_your_Farm_to_start_adding_animals));
			builder.setPositiveButton(getResources().getString(R.string.menu_register), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent(AddExpenseActivity.this, AddFarmActivity.class);
					startActivity(intent);
					finish();
				}
			});
			builder.show();
		}

		int farmPositionF = 0;
		// The lists are null in a fresh onCreate, so they are always built from the stored farms
		// here.
		if (nameslistF == null || nameslistF.isEmpty()) {
			ArrayList<CategoryClass> farmsList = Preferences.getInstance(AddExpenseActivity.this).getUserFarms();
			nameslistF = new ArrayList<String>();//Creating an empty arraylist
			categoryIDSF = new ArrayList<String>();//Creating an empty arraylist
			if (farmsList != null && !farmsList.isEmpty()) {

				for (int k = 0; k < farmsList.size(); k++) {
					nameslistF.add(farmsList.get(k).item_name);
					categoryIDSF.add(farmsList.get(k).item_id);
					// Preselects the stored farm, matching ids case-insensitively; with duplicate
					// ids the last match wins, and with no match position 0 stays selected.
					if (farmId.equalsIgnoreCase(farmsList.get(k).item_id)) {
						farmPositionF = k;
					}
				}
			} else {
				// No stored farms: a non-cancelable dialog closes the screen.
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle(getResources().getString(R.string.No_internet));
				builder.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_request));
				builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		}
		// When the farm list is empty, this dialog and the one above both appear, and either one
		// closes the screen.
		if (nameslistF != null && !nameslistF.isEmpty()) {
			ArrayAdapter dataAdapter = new ArrayAdapter(AddExpenseActivity.this, R.layout.spinner_row_login, nameslistF);
			spinnermainF.setAdapter(dataAdapter);
			spinnermainF.setSelection(farmPositionF);
		} else {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(getResources().getString(R.string.Register_Farm));
			builder.setMessage(getResources().getString(R.string.Register_your_Farm_to_continue));
			builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setCancelable(false);
			builder.show();
		}


		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage();
			}
		});

		// Save handler: hides the keyboard, requires a logged-in user, validates the fields and
		// then calls performAddCrime.
		saveBusiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = AddExpenseActivity.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// Reads the user id again at tap time rather than using the field set in onCreate.
				String userId = Preferences.getInstance(AddExpenseActivity.this).getUserId();
				if (userId != null && userId.length() > 0) {
					try {


						String name = animalIdTxt.getText().toString();
						String age = amountTxt.getText().toString();
						String tag = remarksTxt.getText().toString();
						// herdID actually holds the formatted date from startDateTxt.
						String herdID = CommonUtilities.formartSelectedDate(startDateTxt.getText().toString());
						String img = image_hex.getText().toString();
						// With an empty spinner the position is -1 (INVALID_POSITION), so get
						// throws and the catch below shows the generic error.
						farmId = categoryIDSF.get(spinnermainF.getSelectedItemPosition());
						img = img.length() > 0 ? img : "none";
						// Requires a non-empty name, an amount and remarks of at least 2
						// characters each, and a date of at least 6. For example, amount "5"
						// passes the empty-amount check below but fails here, so with the other
						// fields valid it reaches the All_fields_are_required dialog.
						if (name.length() > 0 && age.length() >= 2 && tag.length() >= 2 && herdID.length() >= 6) {

							AddExpenseActivity.this.userId = Preferences.getInstance(AddExpenseActivity.this).getUserId();
							AddExpenseActivity.this.userId = AddExpenseActivity.this.userId.length() > 0 ? AddExpenseActivity.this.userId : "0";
							farmID = Preferences.getInstance(AddExpenseActivity.this).getFarmId();
							farmID = farmID.length() > 0 ? farmID : "0";
							img = img.length() > 0 ? img : "none";

							// The farm sent is the spinner selection in farmId, not the preference
							// value in farmID.
							performAddCrime(AddExpenseActivity.this.userId, name, age, tag, farmId, herdID, img);
						} else {

							androidx.appcompat.app.AlertDialog.Builder builder;
							// Only the first failing check among name, amount and remarks gets its
							// own dialog; every other failure gets the generic one.
							if (name.length() < 1) {
								builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
								builder.setIcon(R.mipmap.ic_launcher);
								builder.setTitle(getResources().getString(R.string.Attention));
								builder.setMessage(getResources().getString(R.string.Name_is_required));
								builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@Override
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
										if (loading != null) {
											loading.setVisibility(View.GONE);
										}
									}
								});

							} else if (age.length() < 1) {
								builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
								builder.setIcon(R.mipmap.ic_launcher);
								builder.setTitle(getResources().getString(R.string.Oops));
								builder.setMessage(getResources().getString(R.string.Amount_is_required));
								builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@Override
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
										if (loading != null) {
											loading.setVisibility(View.GONE);
										}
									}
								});

							} else if (tag.length() < 2) {

								builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
								builder.setIcon(R.mipmap.ic_launcher);
								builder.setTitle(getResources().getString(R.string.Oops));
								builder.setMessage(getResources().getString(R.string.Add_remarks));
								builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@Override
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
										if (loading != null) {
											loading.setVisibility(View.GONE);
										}
									}
								});

							} else {
								// Returns before builder.show(), since this branch leaves builder
								// unassigned.
								showErrorDialog(getResources().getString(R.string.All_fields_are_required), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
								if (loading != null) {
									loading.setVisibility(View.GONE);
								}
								return;
							}

							builder.show();
						}
					} catch (Exception e) {
						showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
						if (loading != null) {
							loading.setVisibility(View.GONE);
						}
						Log.d("addpost", e.toString());
					}
				} else {
					// With no stored user id, the only option is a dialog that closes the screen.
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
					builder.setTitle(getResources().getString(R.string.menu_register));
					builder.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
					builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					builder.show();

				}
			}
		});

		// This runs after the click handlers are set, and selectImage refreshes the result before checking it.
		permissions.add(Manifest.permission.CAMERA);
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		permissionsToRequest = findUnAskedPermissions(permissions);

	}

	/**
	 * Inflates the main_plain menu into the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_plain, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar's up arrow closes the screen, the same as back.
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
	 * Only the six-permission request is handled, and only grantResults[0], the CAMERA result, is
	 * checked before the chosen camera or gallery flow is rerun.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (userChoosenTask.equals(getResources().getString(R.string.Take_Photo))) {
						cameraIntent();
					} else if (userChoosenTask.equals(getResources().getString(R.string.Choose_from_Library))) {
						galleryIntent();
					}
				}
				break;
			}
		}
	}

	/**
	 * Hides the keyboard whenever the screen comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

		View view = AddExpenseActivity.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		// Cancels any upload still running once the screen is no longer visible. A save runs on
		// until onDestroy.
		super.onStop();
		active = false;
		if (mUploadImageTask != null) {
			mUploadImageTask.cancel(true);
		}

	}

	/**
	 * Cancels a save still in progress when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAddExpenseTask != null) {
			mAddExpenseTask.cancel(true);
		}
	}

	/**
	 * Below API 24 a plain file Uri is passed to the camera; from 24 on, a FileProvider Uri is
	 * built with authority packageName + ".provider", which must match a provider declared for the
	 * app. The name has minute precision, so below 24 two captures in the same minute share a
	 * file, while createTempFile makes names unique.
	 */
	public void openCamera() {

		File file = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());
		try {

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = df.format(new Date()).replace(" ", "");

			File dir = new File(file.getAbsolutePath());
			dir.mkdirs();
			String fileName = "IMAGE_" + date + ".jpg";

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				imageUri = Uri.fromFile(new File(dir, fileName));
			} else {

				File newfile = createImageFile(dir, fileName);

				imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", newfile);

			}
			// The camera writes its image to imageUri, and the result returns under
			// CAMERA_REQUEST.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA_REQUEST);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs AddExpenseTask with the arguments in the order user, name, amount, remarks, farm, date,
	 * image. The result string is "error" for a failed call, or JSON whose status "ok" means
	 * success.
	 */
	public void performAddCrime(final String user_id, final String animalID, final String amount, final String remarks, final String farm_id, final String dateval, final String imageval) {

		mAddExpenseTask = new AddExpenseTask() {
			@Override
			protected void onPreExecute() {
				data.metrics.analytics.tracking.ScreenTracker.getInstance(AddExpenseActivity.this).trackScreen("Add new Expense task");
				// Cancelable progress dialog: cancelling it also cancels the task.
				progressDialogSave = ProgressDialog.show(AddExpenseActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								if (mAddExpenseTask != null) {
									mAddExpenseTask.cancel(true);
								}
							}
						});
			}

			@Override
			protected void onPostExecute(String result) {
				if (progressDialogSave != null) {
					progressDialogSave.dismiss();
				}

				// result must be non-null, because equalsIgnoreCase is called on it.
				if (!result.equalsIgnoreCase("error")) {

					try {
						JSONObject jsonOb = new JSONObject(result);
						String status = jsonOb.getString("status");
						// Any status other than "ok", or JSON that cannot be parsed, shows the
						// same toast.
						if (status.equalsIgnoreCase("ok")) {

							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
							builder.setTitle(getResources().getString(R.string.Success));
							builder.setIcon(R.mipmap.ic_launcher);
							builder.setMessage(getResources().getString(R.string.Your_request_was_successful));
							builder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
								@Override
								@TargetApi(Build.VERSION_CODES.HONEYCOMB)
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});

							builder.show();

						} else {
							Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Log.d("gettingjson", e.toString());
						Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
					}
				} else {

					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
					builder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
					builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onClick(DialogInterface dialog, int which) {

							// Retry builds a new task with the same arguments and replaces
							// mAddExpenseTask.
							performAddCrime(user_id, animalID, amount, remarks, farm_id, dateval, imageval);
						}
					});

					builder.show();
				}
			}

		};
		mAddExpenseTask.execute(user_id, animalID, amount, remarks, farm_id, dateval, imageval);
	}

	/**
	 * Asks the system crop action for a square 700 by 700 crop of imageUri, written to a new file
	 * Uri in imageUri_cropped. The result comes back under CROP_IMAGE; if no app handles the
	 * action, a toast is shown.
	 */
	public void performCrop() {
		//take care of exceptions
		try {
			//call the standard crop action intent

			File file = new File(Environment.getExternalStorageDirectory(), "jaguza/" + getPackageName());

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = df.format(new Date()).replace(" ", "");

			File dir = new File(file.getAbsolutePath());
			dir.mkdirs();
			String fileName = "croped_image_" + date + ".jpg";

			// imageUri_cropped must be set before the intent starts, because the CROP_IMAGE branch
			// opens it.
			imageUri_cropped = Uri.fromFile(new File(dir, fileName));
			Log.d("performingcrop", "ok to perform crop");
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			//set crop properties
			cropIntent.setDataAndType(imageUri, "image/*");



			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 3);
			cropIntent.putExtra("aspectY", 3);

			cropIntent.putExtra("outputX", 700);
			cropIntent.putExtra("outputY", 700);

			cropIntent.putExtra("scaleUpIfNeeded", true);
			// With return-data false, the crop is written to EXTRA_OUTPUT rather than returned in
			// the intent.
			cropIntent.putExtra("return-data", false);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri_cropped);

			//start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, CROP_IMAGE);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(AddExpenseActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 to jaguza/pics/<myFileName>.jpg, replacing any
	 * existing file, and returns that path, or null on any failure.
	 */
	public String saveCroppedImageToSd(Bitmap cropImageBitmap, String myFileName) {

		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File file = new File(extStorageDirectory + "/jaguza/pics/");
		file.mkdirs();
		String path = extStorageDirectory + "/jaguza/pics/" + myFileName + ".jpg";
		file = new File(file, myFileName + ".jpg");
		if (file.exists())
			file.delete();
		try (FileOutputStream out = new FileOutputStream(file)) {
			cropImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			Log.d("saving", "performing save after crop");

			return path;

		} catch (FileNotFoundException e) {
			Log.d("savingfailed", e.toString());
			return null;
		} catch (IOException e) {
			Log.d("savingfailed", e.toString());
			return null;
		} catch (Exception e) {
			Log.d("savingfailed", e.toString());
			return null;
		}

	}

	/**
	 * Opens a date picker preset to today; the chosen date replaces startDateTxt.
	 */
	public void showDatePickerDialog(View v) {
		Calendar mcurrentTime = Calendar.getInstance();
		mcurrentTime.setTimeInMillis(System.currentTimeMillis());
		selectedDate = mcurrentTime.get(Calendar.DAY_OF_MONTH);
		selectedMonth = mcurrentTime.get(Calendar.MONTH);
		selectedYear = mcurrentTime.get(Calendar.YEAR);
		CalendarDatePickerDialogFragment calendarDatePickerDialog = new CalendarDatePickerDialogFragment();

		CalendarDatePickerDialogFragment.OnDateSetListener onDateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
			@Override
			public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
				Log.e("Date", "Year=" + year + " Month=" + (monthOfYear + 1) + " day=" + dayOfMonth);

				Log.e("selected date", "" + selectedDate);
				Log.e("selected date", "" + dayOfMonth);
				Log.e("selected month", "" + selectedMonth);
				Log.e("selected month", "" + monthOfYear);
				Log.e("selected year", "" + selectedYear);
				Log.e("selected year", "" + year);

				selectedDate = dayOfMonth;
				// The picker's month is 0-based, so 1 is added before storing and display.
				selectedMonth = (monthOfYear + 1);
				selectedYear = year;

				startDateTxt.setText("" + selectedYear + "-" + selectedMonth + "-" + selectedDate);
			}
		};


		calendarDatePickerDialog.setOnDateSetListener(onDateSetListener);
		calendarDatePickerDialog.setFirstDayOfWeek(1);
		calendarDatePickerDialog.setPreselectedDate(
				mcurrentTime.get(Calendar.YEAR),
				mcurrentTime.get(Calendar.MONTH),
				mcurrentTime.get(Calendar.DAY_OF_MONTH));
		calendarDatePickerDialog.setDoneText(getResources().getString(R.string.action_done));
		calendarDatePickerDialog.setCancelText(getResources().getString(R.string.action_cancel));
		calendarDatePickerDialog.setThemeDark();
		calendarDatePickerDialog.show(getSupportFragmentManager(), "tag_date_picker_frag");


	}

	/**
	 * Non-cancelable message dialog whose button only dismisses it.
	 */
	public void showErrorDialog(String message, String title, String positive) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AddExpenseActivity.this);
		builder.setTitle(title);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(message);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.show();

	}
}
