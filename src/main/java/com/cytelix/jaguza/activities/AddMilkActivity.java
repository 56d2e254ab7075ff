/*
 * Collects one milk record (animal ID, amount, remarks, date and farm) and sends it to the server
 * through an AddMilkTask, then shows a success dialog, a toast or a retry prompt depending on the
 * task's result. onCreate applies the stored language, sets up the toolbar and fills the farm
 * spinner from stored farms. The save button validates the fields and hands them to
 * performAddCrime. Photo and location pickers start camera, gallery, crop or map activities, and
 * onActivityResult routes each result by its request code into the image and location fields. The
 * static active flag is true from onStart until onPause or onStop.
 */
package com.cytelix.jaguza.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.VIBRATE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.asynchtasks.AddMilkTask;
import com.cytelix.jaguza.asynchtasks.UploadImageTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ResizableImageView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMilkActivity extends AppCompatActivity {

	Context context;
	private EditText animalIdTxt;
	private EditText remarksTxt;
	private EditText amountTxt;
	private TextView locationtxt;
	private TextView location_lat;
	private TextView location_lon;
	TextView startDateTxt;
	private TextView image_name;
	private TextView image_hex;

	private TextView status;
	private ProgressBar loading;
	private Button saveBusiness;

	private String name;
	private String pin;
	Spinner spinnermainF;
	private String type;

	/**
	 * Set to today's day, zero-based month and year when the picker opens, then overwritten in
	 * onDateSet with the chosen day, one-based month and year.
	 */
	private int selectedDate;
	private int selectedMonth;
	private int selectedYear;
	
	String userId;
	String farmId;
	private String userphone;
	private String farmID;

	/**
	 * progressDialog covers crop processing in onActivityResult, and progressDialogSave covers the
	 * save task between onPreExecute and onPostExecute.
	 */
	ProgressDialog progressDialog, progressBar, progressDialogSave;

	/**
	 * Holds the most recent save task so the progress dialog's cancel listener and onDestroy can
	 * cancel it; each performAddCrime call replaces it with a new instance.
	 */
	AddMilkTask mAddMilkTask;
	/**
	 * Cancelled in onStop whenever it is non-null.
	 */
	UploadImageTask mUploadImageTask;

	String selectedPathAudio;
	boolean syncSucces2;

	//for attachments
	private String userChoosenTask;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the
	 * request covers six permissions, not only storage.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

	/**
	 * Request codes for startActivityForResult that onActivityResult tells apart by value, so 0,
	 * 1, 110 and 3 must stay distinct from one another.
	 */
	public static int REQUEST_CAMERA = 0;//start with zero
	public static int SELECT_FILE = 1;
	public static int CROP_IMAGE = 110;//start with higher number
	public static int SELECT_LOCATION = 3;//start with 3
	private Uri imageUri;
	Bitmap localBitmap;
	private Uri PDFUri, VIDUri;
	/**
	 * Built from the external storage root when the class loads; saveImage writes into this folder
	 * and creates it if it is missing.
	 */
	public static final String FOLDER=Environment.getExternalStorageDirectory()+"/jaguza/docs";
	ResizableImageView ivImage;

	/**
	 * categoryIDSF and nameslistF are parallel lists: index i holds the id and the display name of
	 * the same farm, and the save handler reads the id at the spinner's position, so both lists
	 * must be filled together and in the same order.
	 */
	ArrayList<String> categoryIDS, nameslist,categoryIDSF;
	ArrayList<String> nameslistF;

	private static final Random random = new Random();
	/**
	 * Starts somewhere between 2000 and 2999 ms, because nextInt(1000) adds 0 to 999 to the 2000
	 * base.
	 */
	private long backoff = 2000 + random.nextInt(1000);
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;

	/**
	 * Static, so the flag is shared by every instance and can be read without a reference to this
	 * activity.
	 */
	public static boolean active = false;

	FloatingActionButton fab,location_btn;
	Toolbar toolbar;

	/**
	 * No output URI is supplied, so the camera app returns only a small bitmap in the "data"
	 * extra, which onActivityResult reads under REQUEST_CAMERA.
	 */
	private void cameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Returns true when the API level is below 23 or all six permissions are already granted.
	 * Otherwise it starts a request, after a rationale dialog if any permission needs one, and
	 * returns false, so the caller must wait for onRequestPermissionsResult. The context is cast
	 * to Activity, so passing any other Context throws ClassCastException.
	 */
	public static boolean checkPermission(final Context context)
	{
		int currentAPIVersion = Build.VERSION.SDK_INT;
		if(currentAPIVersion>=Build.VERSION_CODES.M)
		{
			if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, CAMERA) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context, VIBRATE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// The rationale dialog only asks again when its positive button is pressed;
				// cancelling it requests nothing.
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, READ_EXTERNAL_STORAGE)|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, CAMERA)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, VIBRATE)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, RECORD_AUDIO)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, ACCESS_COARSE_LOCATION)
						) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
					alertBuilder.setCancelable(true);
					alertBuilder.setTitle(context.getResources().getString(R.string.Permission_necessary));
					alertBuilder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
					alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions((Activity) context, new String[] {CAMERA, READ_EXTERNAL_STORAGE, VIBRATE, RECORD_AUDIO, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
						}
					});
					AlertDialog alert = alertBuilder.create();
					alert.show();

				} else {
					ActivityCompat.requestPermissions((Activity) context, new String[]{CAMERA, READ_EXTERNAL_STORAGE, VIBRATE, RECORD_AUDIO, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				}
				// False means only that a request is pending, not that it was denied.
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * No display density is applied, so the result is just the value rounded up: dp(2.3f) gives 3
	 * and dp(4f) gives 4.
	 */
	public static int dp(float value) {
		return (int)Math.ceil(1 * value);
	}

	/**
	 * Opens a chooser for any app that returns content of an image MIME type; the picked URI comes
	 * back under SELECT_FILE.
	 */
	private void galleryIntent()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
	}

	/**
	 * This and the next three helpers compare the URI's authority with a fixed provider authority.
	 * Because equals is called on the literal, a URI without an authority gives false, but a null
	 * Uri throws.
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
	 * Writes the bitmap as a full-quality PNG into FOLDER. Any write error is swallowed, and the
	 * stream is closed in finally even when compress fails.
	 */
	private String saveImage(Bitmap finalBitmap)
	{
		File myDir = new File(FOLDER);
		if(!myDir.exists())
		{
			myDir.mkdirs();
		}

		// The name is fixed, so each call overwrites the file from the previous call.
		String fname = "PDF"+".png";

		File file = new File (myDir, fname);


		String finalPath = myDir+"/"+fname;

		FileOutputStream out =null;
		try
		{
			out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch(Exception e)
		{

		}
		finally {
			try
			{
				if(out!=null)
				{
					out.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		return null;
	}

	/**
	 * The permission check runs for every choice, including cancel. The chosen label is stored in
	 * userChoosenTask so onRequestPermissionsResult can start the camera or gallery once access is
	 * granted; when the check passes, the intent starts at once.
	 */
	private void selectImage() {
		final CharSequence[] items = {getResources().getString(R.string.Take_Photo), getResources().getString(R.string.Choose_from_Library), getResources().getString(R.string.action_cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(AddMilkActivity.this);
		builder.setTitle(getResources().getString(R.string.Add_Photo));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				boolean result = false;
				result = AddMilkActivity.checkPermission(AddMilkActivity.this);
				// Options are matched by their localized label text, so two options translated to
				// the same text would both route to the first branch.
				if (items[item].equals(getResources().getString(R.string.Take_Photo)))
				{
					userChoosenTask =getResources().getString(R.string.Take_Photo);
					if(result) {
						cameraIntent();//turn on
					}
				} else if (items[item].equals(getResources().getString(R.string.Choose_from_Library))) {
						userChoosenTask =getResources().getString(R.string.Choose_from_Library);
						if(result) {
							galleryIntent();
						}
				} else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Offers three choices: read the current position from GPSTracker, open the map picker (its
	 * result arrives under SELECT_LOCATION), or dismiss.
	 */
	private void selectLocation()
	{
		final CharSequence[] items = {getResources().getString(R.string.Use_my_current_Location), getResources().getString(R.string.Choose_from_Map), getResources().getString(R.string.action_cancel)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.Add_Location));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals(getResources().getString(R.string.Use_my_current_Location)))
				{
					GPSTracker gps = new GPSTracker(AddMilkActivity.this);

					// check if GPS enabled
                    boolean result1 = gps.canGetLocation();
                    // Zero stays the value when reading the position throws, so a failed read is
                    // treated the same as having no fix.
                    double latitude = 0;
                    double longitude = 0;
                    try {
                        if (result1) {
                            longitude = gps.getLongitude();
                            latitude = gps.getLatitude();
                        } else {
                            longitude = gps.getLongitude();
                            latitude = gps.getLatitude();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A coordinate of exactly zero counts as no fix. For example, latitude 0.0
                    // with longitude 32.5 shows the GPS prompt instead of filling the fields.
                    if (longitude != 0 && latitude != 0) {
                        String locationText = getResources().getString(R.string.My_location) + latitude + ", " + longitude;
                        locationtxt.setText(locationText);
                        // The latitude and longitude views hold plain decimal text built by string
                        // concatenation.
                        location_lat.setText("" + latitude);
                        location_lon.setText("" + longitude);
                        Toast.makeText(AddMilkActivity.this, locationText, Toast.LENGTH_LONG).show();
                    } else {
                        // Can't get user's current location.
                        CommonUtilities.displayPromptForEnablingGPS(AddMilkActivity.this);
                    }
				} else if (items[item].equals(getResources().getString(R.string.Choose_from_Map))) {

					// build throws when Play Services needs an update or is missing; each case
					// shows its own toast and no activity starts.
					PlacePicker.IntentBuilder myMapPlacePickerBuilder = new PlacePicker.IntentBuilder();
					Intent intent = null;
					try
					{
						intent = myMapPlacePickerBuilder.build(AddMilkActivity.this);
						startActivityForResult(intent, SELECT_LOCATION);
					}
					catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
						Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.Google_Play_Services_need_to_be_updated), Toast.LENGTH_LONG).show();
					}
					catch (GooglePlayServicesNotAvailableException ex)
					{
						ex.printStackTrace();
						Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.Google_Play_Services_Missing), Toast.LENGTH_LONG).show();
					}

				} else if (items[item].equals(getResources().getString(R.string.action_cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Recycles and invalidates the view's existing drawing cache, if there is one, before showing
	 * the new bitmap.
	 */
	private void setImageFromFilePath(Bitmap bitmap, ResizableImageView imageView) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (imageView.getDrawingCache() != null) {
			imageView.getDrawingCache().recycle();
			imageView.invalidate();
		}
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Inserts the bitmap into the shared MediaStore image collection under the title "Title" and
	 * returns its content URI, which gives the crop activity something to read. Each call adds a
	 * new entry to the device gallery. If the insert fails, insertImage returns null and Uri.parse
	 * throws, and the callers' catch blocks turn that into the problem toast.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled pick leaves every field unchanged.
	 * Gallery and camera results are stored in localBitmap, inserted to obtain imageUri, and then
	 * sent to performCrop. The crop result fills the image fields, and a map result fills the
	 * location fields.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_FILE) {
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
					localBitmap = bitmap;//store temporarily
					imageUri = getImageUri(AddMilkActivity.this, bitmap);//get the uri
					performCrop();
				} catch (Exception e) {
					Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_CAMERA) {
				try {
					// Reads the thumbnail from the "data" extra. Missing extras throw, and the
					// catch below shows the problem toast.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					localBitmap = bitmap;//store temporarily
					imageUri = getImageUri(AddMilkActivity.this, bitmap);//get the uri
					performCrop();
				} catch (Exception e) {
					Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else if (requestCode == CROP_IMAGE) {
				try {
					//get the cropped bitmap
					progressDialog= ProgressDialog.show(AddMilkActivity.this, null, getResources().getString(R.string.processing_please_wait));
					Bundle extras = data.getExtras();
					// The crop activity returns the bitmap inline only because performCrop sets
					// "return-data" to true.
					Bitmap thePic = extras.getParcelable("data");//this is the returning bitmap after crop.

					// FileUploadClass turns the bitmap into a string, which is kept in image_hex
					// so the view carries the image as text.
					String stringHex= FileUploadClass.BitMapToString(thePic);
					image_hex.setText(""+stringHex);
					localBitmap=thePic;//new one

					setImageFromFilePath(localBitmap, ivImage);
					progressDialog.dismiss();
				} catch (Exception e) {
					progressDialog.dismiss();
					Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else if (requestCode == SELECT_LOCATION) {
				Place place = PlacePicker.getPlace(AddMilkActivity.this, data);
				//get the location name
				CharSequence locationName = place.getName();
				// The place name fills the Selected_s format string, and the coordinates come from
				// the place's LatLng rather than from GPS.
				String locationText = String.format(getResources().getString(R.string.Selected_s), locationName);
				locationtxt.setText("" + locationText);
				location_lat.setText("" + place.getLatLng().latitude);
				location_lon.setText("" + place.getLatLng().longitude);
				Toast.makeText(AddMilkActivity.this, locationText, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super, so back always closes this screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Preferences preferences=Preferences.getInstance(AddMilkActivity.this);
		String lang = preferences.getLanguage();

		// The locale must be applied before setContentView, because the layout inflated below
		// reads its strings from these resources.
		Locale locale = new Locale(lang);
		Resources res = this.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
		//setting layout

		setContentView(R.layout.activity_add_milk);

		//toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar2);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(15);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_logo);

		animalIdTxt = (EditText) findViewById(R.id.nametxt);
		amountTxt =(EditText) findViewById(R.id.qty1);
		remarksTxt = (EditText) findViewById(R.id.remarkstxt);
		startDateTxt = (TextView) findViewById(R.id.start_date);

       spinnermainF = (Spinner) findViewById(R.id.spinnerf);

		saveBusiness   = (Button)findViewById(R.id.saveBtn);

		// An empty stored user id becomes "unknown" on the activity field; the save handler reads
		// the id from preferences again on its own.
		userId= Preferences.getInstance(AddMilkActivity.this).getUserId();
		farmId= Preferences.getInstance(AddMilkActivity.this).getFarmId();
		if(userId.length()<1)
		{
			userId="unknown";
		}

		// Without a farm id the screen keeps loading behind this dialog; its button opens
		// AddFarmActivity and closes this activity.
		if(farmId.length()<1){
			androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder= new androidx.appcompat.app.AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getResources().getString(R.string.Register_your_Farm_to_continue))
					.setMessage(getResources().getString(R.string.You_need_to_register_your_Farm_to_start_adding_animals));
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.menu_register), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(AddMilkActivity.this, AddFarmActivity.class);
					startActivity(intent);
					finish();
				}
			});
			alertDialogBuilder.show();
		}

		// A new activity instance starts with nameslistF null, so onCreate builds the farm lists
		// here from the farms stored in preferences.
		if(nameslistF==null || nameslistF.isEmpty()){
			int position=0;
			ArrayList<CategoryClass>  categoriesF= Preferences.getInstance(AddMilkActivity.this).getUserFarms();
			nameslistF = new ArrayList<>();
			categoryIDSF= new ArrayList<>();
			if(categoriesF!=null && !categoriesF.isEmpty()){
				for (int i = 0; i < categoriesF.size(); i++) {
					nameslistF.add(categoriesF.get(i).item_name);
					categoryIDSF.add(categoriesF.get(i).item_id);
					// Preselects the stored farm using a case-insensitive id match; if nothing
					// matches, position stays 0, and if several match, the last one wins. For
					// stored id "b" and farm ids a, b, c, the spinner opens at index 1.
					if(farmId.equalsIgnoreCase(categoriesF.get(i).item_id)) {
						position=i;//set it
					}
				}
			}else{
				// Having no stored farms is reported as a missing connection; the dialog cannot be
				// cancelled, and OK closes the screen.
				androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
				alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
				alertDialogBuilder.setTitle(getResources().getString(R.string.No_internet))
						.setMessage(getResources().getString(R.string.Internet_connection_is_required_for_submitting_your_post));
				alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.show();
			}

			// When no farms were stored, this branch shows a second non-cancellable dialog on top
			// of the first, and OK in either one closes the screen.
			if(nameslistF!=null && !nameslistF.isEmpty()){
				//set to spinner
				ArrayAdapter adapter = new ArrayAdapter<String>(AddMilkActivity.this, R.layout.spinner_row_login, nameslistF);
				spinnermainF.setAdapter(adapter);
				spinnermainF.setSelection(position);
			}else{
				androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
				alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
				alertDialogBuilder.setTitle(getResources().getString(R.string.Register_Farm))
						.setMessage(getResources().getString(R.string.Register_your_Farm_to_continue));
				alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.show();
			}
		}else{
			// Reuses lists that were already loaded and selects the first farm.
			ArrayAdapter adapter = new ArrayAdapter<String>(AddMilkActivity.this, R.layout.spinner_row_login, nameslistF);
			spinnermainF.setAdapter(adapter);
			spinnermainF.setSelection(0);
		}

		// The save handler hides the keyboard and rechecks that a user is logged in. It then
		// validates the form and either calls performAddCrime or shows the first problem it finds.
		saveBusiness.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				//closeKeyboard
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

				// A null or empty stored id jumps to the login prompt at the end; the prompt's OK
				// closes the screen.
				String userId=Preferences.getInstance(AddMilkActivity.this).getUserId();

				if(userId!=null && userId.length()>0){

					try{

						String nametxt = animalIdTxt.getText().toString();
						String remarkstxt = remarksTxt.getText().toString();
						String amountval = amountTxt.getText().toString();
						String descriptionTxt = startDateTxt.getText().toString();//rendition of date
						// The date text is converted by CommonUtilities, and the converted value
						// must be at least four characters long to pass the check below.
						String dateval= CommonUtilities.formartSelectedDate(descriptionTxt);
				
						// Reads the farm id from the parallel id list at the spinner's position.
						// With no selection the position is -1, so get throws and the catch below
						// shows the generic error.
						farmId= categoryIDSF.get(spinnermainF.getSelectedItemPosition());

						// Name, amount and remarks only need to be non-empty; the amount is sent
						// as typed, without numeric parsing.
						if(nametxt.length()>0 && amountval.length()>=1 && remarkstxt.length()>=1 && dateval.length()>=4) {

							if(Preferences.getInstance(AddMilkActivity.this).getUserId().length()>0){
								AddMilkActivity.this.userId= Preferences.getInstance(AddMilkActivity.this).getUserId();
							}else{
								AddMilkActivity.this.userId="0";
							}

							performAddCrime(AddMilkActivity.this.userId, nametxt, amountval,remarkstxt, farmId, dateval);
						}else{

							androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder;

							// Only the first missing field is reported, checked in the order name,
							// amount, remarks. For name "A12" with empty amount and empty remarks,
							// only the amount message appears; a date that is too short falls
							// through to the generic message.
							if(nametxt.length()<1){

								alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AddMilkActivity.this);
								alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
								alertDialogBuilder.setTitle(getResources().getString(R.string.Attention))
										.setMessage(getResources().getString(R.string.Animal_ID_or_TagID_is_required));
								alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
										// Hides the progress bar if one is present; the dialog
										// itself closes through its button.
										if (loading != null) {
											loading.setVisibility(View.GONE);
										}
									}
								});
								alertDialogBuilder.show();
							}else if(amountval.length()<1){

								alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AddMilkActivity.this);
								alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
								alertDialogBuilder.setTitle(getResources().getString(R.string.Oops))
												.setMessage(getResources().getString(R.string.Amount_is_required));
								alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
											@TargetApi(Build.VERSION_CODES.HONEYCOMB)
											public void onClick(DialogInterface dialog, int which) {
												if (loading != null) {
													loading.setVisibility(View.GONE);
												}
											}
										});
								alertDialogBuilder.show();
							}else if(remarkstxt.length()<1){

								alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AddMilkActivity.this);
								alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
								alertDialogBuilder.setTitle(getResources().getString(R.string.Oops))
										.setMessage(getResources().getString(R.string.Add_remarks));
								alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									public void onClick(DialogInterface dialog, int which) {
										if (loading != null) {
											loading.setVisibility(View.GONE);
										}
									}
								});
								alertDialogBuilder.show();
							}else{
								showErrorDialog(getResources().getString(R.string.All_fields_are_required), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
								if (loading != null) {
									loading.setVisibility(View.GONE);
								}

							}
						}
					}catch (Exception ex){
						// Catches any failure while reading the fields, converting the date or
						// looking up the farm id.
						showErrorDialog(getResources().getString(R.string.Something_went_wrong_try_again), getResources().getString(R.string.Oops), getResources().getString(R.string.OKAY));
						if (loading != null) {
							loading.setVisibility(View.GONE);
						}
						Log.d("addpost",""+ex);
					}

				}else {

					androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AddMilkActivity.this);

					alertDialogBuilder.setTitle(getResources().getString(R.string.menu_register)).setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					alertDialogBuilder.show();

				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_plain, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(item.getItemId()== android.R.id.home) {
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
	 * Only the first grant result is checked, and CAMERA comes first in both request arrays. On a
	 * grant, the method relaunches the option stored in userChoosenTask by comparing it with the
	 * same localized labels used in selectImage.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if(userChoosenTask.equals(getResources().getString(R.string.Take_Photo))) {
						cameraIntent();
					}else if(userChoosenTask.equals(getResources().getString(R.string.Choose_from_Library))){
						galleryIntent();
					}
				}
				break;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
        // Hides the soft keyboard again whenever the screen returns to the foreground.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}

	@Override public void onStart() {
		super.onStart();
		active = true;

	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
		// Cancels the upload task when the activity leaves the screen.
		if(mUploadImageTask!=null){
			mUploadImageTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the running save task here means AsyncTask skips its onPostExecute, so it
		// does not show dialogs for a destroyed activity.
		if(mAddMilkTask!=null){
			mAddMilkTask.cancel(true);
		}
	}

	/**
	 * Builds a new anonymous AddMilkTask on every call, because an AsyncTask instance can execute
	 * only once. The arguments go to execute in the order user, animal, amount, remarks, farm and
	 * date, and AddMilkTask must read them in that same order. onPostExecute shows success, a
	 * toast, or a retry prompt that calls this method again with the same values.
	 */
	public void performAddCrime(final String user_id, final String animalID, final String amount, final String remarks, final String farm_id, final String dateval) {
		mAddMilkTask = new AddMilkTask(){
			@Override
			protected void onPreExecute() {
				// Records the screen name with the tracking library before the progress dialog
				// opens.
				data.metrics.analytics.tracking.ScreenTracker.getInstance(AddMilkActivity.this).trackScreen("Add new milk task");
				// The dialog can be cancelled, and cancelling it also cancels the task, so a hung
				// request can be abandoned from the UI.
				progressDialogSave= ProgressDialog.show(AddMilkActivity.this,"",getResources().getString(R.string.processing_please_wait),true,true, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if(mAddMilkTask!=null){
							mAddMilkTask.cancel(true);
						}
					}
				});
			}

			@Override
			protected void onPostExecute(String result) {
				if(progressDialogSave!=null){
					progressDialogSave.dismiss();
				}
				// The literal "error" marks a request that did not complete and leads to the retry
				// prompt. Any other result must be JSON whose "status" is "ok". Non-JSON text or a
				// missing "status" key logs a JSONException and shows a toast.
				if(!result.equalsIgnoreCase("error")){
					try {
						//extract a json
						JSONObject js = new JSONObject(result);
						if(js.getString("status").equalsIgnoreCase("ok")){
							// On success, OK closes the screen; any other status shows the toast
							// and keeps the form filled so the user can try again.
							androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AddMilkActivity.this);
							alertDialogBuilder.setTitle(getResources().getString(R.string.Success));
							alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
							alertDialogBuilder.setMessage(getResources().getString(R.string.Your_Milk_was_successfully_saved));
							alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.HONEYCOMB)
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							alertDialogBuilder.show();

						}else{
							Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Log.d("gettingjson",""+e);
						Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();
					}
				}else{
					//prompt to tryagain
					androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AddMilkActivity.this);
					alertDialogBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
					alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onClick(DialogInterface dialog, int which) {
							// Retrying builds and runs a fresh task with the original arguments
							// rather than reading the form again.
							performAddCrime(user_id,animalID,amount,remarks,farm_id,dateval);
						}
					});
					alertDialogBuilder.show();
				}
			}
		};
		
		mAddMilkTask.execute(user_id,animalID,amount,remarks,farm_id, dateval);
		
	}

	/**
	 * Sends imageUri to the camera crop action with a 4:3 aspect ratio and a 500 by 400 output,
	 * and asks for the bitmap inline so it comes back under CROP_IMAGE. If no app handles the
	 * action, the problem toast is shown and no crop runs.
	 */
	public void performCrop(){

		try {
			Log.d("performingcrop","ok to perform crop");
			//call the android standard intent for cropping
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(imageUri,"image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 4);
			cropIntent.putExtra("aspectY", 3);
			cropIntent.putExtra("outputX", 500);
			cropIntent.putExtra("outputY", 400);
			cropIntent.putExtra("return-data", true);


			startActivityForResult(cropIntent,CROP_IMAGE);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(AddMilkActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the bitmap as a quality-90 JPEG to jaguza/pics/<nameFile>.jpg on external storage,
	 * deleting any existing file first, and returns that path. For nameFile "cow1" the result ends
	 * in /jaguza/pics/cow1.jpg. Any failure while opening or writing the file returns null, and
	 * try-with-resources closes the stream in every case.
	 */
	public String saveCroppedImageToSd(Bitmap finalBitmap, String nameFile)
	{
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/jaguza/pics/");
		myDir.mkdirs();

		String fname = ""+nameFile+".jpg";
		File file = new File (myDir, fname);
		if (file.exists ())
			file.delete ();

		String finalPath = root+"/jaguza/pics/"+fname;
		try (FileOutputStream out = new FileOutputStream(file)) {
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			Log.d("saving","performing save after crop");
		} catch (FileNotFoundException e) {
			Log.d("savingfailed", e.toString());
			return null;
		} catch (IOException e) {
			Log.d("savingfailed",e.toString());
			return null;
		} catch (Exception e){
			Log.d("savingfailed", e.toString());
			return null;
		}

		return finalPath;
	}

	public void showDatePickerDialog(View v) {
		//trigger the date picker...
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The month here is Calendar's zero-based value; onDateSet replaces it with a one-based
		// month.
		selectedDate = calendar.get(Calendar.DATE);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedYear = calendar.get(Calendar.YEAR);

		// Creating a BetterPickers calendar datepicker
		CalendarDatePickerDialogFragment calendarDatePicker = new CalendarDatePickerDialogFragment();

		calendarDatePicker.setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
			@Override
			public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
				// The picker reports a zero-based month, so monthOfYear 2 becomes 3. Together with
				// day 5, the text ends in -3-5, with no zero padding, and that text is what the
				// save handler converts later.
				int month=monthOfYear+1;
				Log.e("Date", "Year=" + year + " Month=" + month + " day=" + dayOfMonth);
				Log.e("selected date",""+selectedDate);
				Log.e("selected date",""+dayOfMonth);
				Log.e("selected month",""+selectedMonth);
				Log.e("selected month",""+monthOfYear);
				Log.e("selected year",""+selectedYear);
				Log.e("selected year",""+year);
				selectedDate = dayOfMonth;
				selectedMonth = month;
				selectedYear = year;
				//parse
				String formartedDate = selectedYear+"-"+selectedMonth+"-"+selectedDate;
				startDateTxt.setText(""+formartedDate);//set the text
			}
		});

		calendarDatePicker.setFirstDayOfWeek(1);
		// Preselects today using Calendar's zero-based month, the same convention the picker uses
		// for its results.
		calendarDatePicker.setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		calendarDatePicker.setDoneText(getResources().getString(R.string.action_done));
		calendarDatePicker.setCancelText(getResources().getString(R.string.action_cancel));
		calendarDatePicker.setThemeDark();
		calendarDatePicker.show(getSupportFragmentManager(), "tag_date_picker_frag");
	}

	/**
	 * Shows a dialog that cannot be cancelled; its single button only dismisses it, so the user
	 * stays on the form.
	 */
	public void showErrorDialog(String errorMsg, String title, String positiveText) {
		androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
		alertDialogBuilder.setMessage(errorMsg);
		alertDialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//do nothing. dismiss
			}
		});
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.show();
	}


}
