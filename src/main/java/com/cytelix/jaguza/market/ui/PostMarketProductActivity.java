/*
 * Lets a user build a market product listing and post it in two network steps. In onResume, the
 * animal type, breed and currency spinners are filled from lists cached in PersistanceData or
 * fetched from the explore service, and choosing an animal type reloads the breeds. Pictures come
 * from the camera or the gallery once the camera and storage permissions are granted, and each
 * result URI is appended to the picked-picture adapter. On submit, the product fields are posted
 * first. Only when that reply has code 1 is its message handed to uploadPictures, which resolves
 * each URI to a file and sends the files as multipart parts.
 */
package com.cytelix.jaguza.market.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.login.AnimalBreed;
import com.cytelix.jaguza.myfarm.Retrofit2Client;
import com.cytelix.jaguza.myfarm.dialogs.FarmPleaseWaitProgressDialog;
import com.cytelix.jaguza.myfarm.home.animals.AnimalType;
import com.cytelix.jaguza.myfarm.sign_in.SignNetworkModel;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class PostMarketProductActivity extends AppCompatActivity{
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    public static final int REQUEST_IMAGE_CAPTURE=0;
    public static final int REQUEST_GALLERY_IMAGE=1;
    private static final String TAG="PostMarketProductActive";
    @BindView(R.id.product_name)
    EditText product_name;
    @BindView(R.id.price)
    EditText price;
    @BindView(R.id.quantity)
    EditText quantity;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.spinnerAnimalNames)
    Spinner spinnerAnimalNames;
    @BindView(R.id.spinnerAnimalBreeds)
    Spinner spinnerAnimalBreeds;
    @BindView(R.id.spinnerCurrency)
    Spinner spinnerCurrency;
    @BindView(R.id.rv_picked_picture)
    RecyclerView rv_picked_picture;
    /**
     * Holds the picked URIs. uploadPictures reads this list directly, so its order decides the
     * picture[i] part names.
     */
    private PickedPictureAdapter adapter;
    Unbinder unbinder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * File created for the pending camera capture. When the camera returns OK, onActivityResult
     * pairs it with selectedImage.
     */
    File newfile;
    /**
     * The photo-source dialog is kept in fields so the cancel option and pickImage can close it.
     */
    AlertDialog.Builder builder = null;
    AlertDialog dialog = null;

    /**
     * Source of the most recent pick (0 camera, 1 gallery). It records where the latest URI came
     * from.
     */
    int CODE = 0;

    /**
     * Each camera URI paired with the file created for that capture.
     */
    private final Map<Uri, File> capturedFiles = new HashMap<>();

    /**
     * URI of the latest pick. It is set to a FileProvider URI before the camera launches, or to
     * the returned URI after a gallery result.
     */
    private Uri selectedImage=null;
    /**
     * The activity itself, so inner callbacks can use it for toasts and spinner adapters.
     */
    private Context context=this;

    /**
     * Each list backs one spinner position for position. btnSubmit maps a selected position back
     * to an id through these lists, so every list must be replaced together with its spinner
     * adapter, as the show methods do.
     */
    List<AnimalBreed> listAnimalBreeds=new ArrayList<>();
    List<AnimalType> listAnimalTypes=new ArrayList<>();
    List<MktCurreny> listCurrency=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onResume runs the spinner setup, which reads the cached lists from
        // it.
        persistanceData = PersistanceData.getInstance();
        prefs=Preferences.getInstance(this);
        // Called before setContentView, so whatever it configures is already in place when the
        // layout is inflated.
        LanguageUtil.configureAppLanguage(this,prefs);
        setContentView(R.layout.activity_post_market_product);
        // Binds the annotated views and click handlers. No bound field may be used before this
        // line.
        unbinder= ButterKnife.bind(this);


        //toolbar
        setSupportActionBar(toolbar);
        // setSupportActionBar has made the toolbar the action bar, so this call returns it.
        getSupportActionBar().setTitle(getResources().getString(R.string.post_product));
        toolbar.setNavigationOnClickListener(v->{
            onBackPressed();
        });

        adapter=new PickedPictureAdapter();
        rv_picked_picture.setAdapter(adapter);
    }

    @OnClick(R.id.btnAddPicture)
    public void btnAddPicture(){
        showUploadOptions();
    }
    /**
     * All three spinners must be populated. With nothing selected in one of them the position is
     * -1, and only a toast is shown.
     */
    @OnClick(R.id.btnSubmit)
    public void btnSubmit(){
        String product_name_string = product_name.getText().toString();
        String description_string = description.getText().toString();
        String price_string = price.getText().toString();
        String quantity_string = quantity.getText().toString();
        int currency_id=spinnerCurrency.getSelectedItemPosition();
        //animal type
        int animal_selected_id=spinnerAnimalNames.getSelectedItemPosition();
        //breed id
        int breed_selected_id=spinnerAnimalBreeds.getSelectedItemPosition();
        if(currency_id<0 || animal_selected_id<0 || breed_selected_id<0){
            Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // Positions index the backing lists. For example, currency position 2 sends
        // listCurrency.get(2).getId(), not the title shown in the spinner.
        String real_currency_id=listCurrency.get(currency_id).getId();
        String animal_id=listAnimalTypes.get(animal_selected_id).getTypeId();
        String breed_id=listAnimalBreeds.get(breed_selected_id).getBreed_id();

        // Vendor details come from the stored preferences and are sent as one JSON string, with
        // the fourth field left empty.
        MktVender vender=new MktVender(Preferences.getInstance(this).getUserName(),Preferences.getInstance(this).getPhone(),
        Preferences.getInstance(this).getUserEmail(),"",Preferences.getInstance(this).getProfilePic());
        String vendor_details=new Gson().toJson(vender);
        // The product is posted only when at least one picture was picked. Otherwise only a toast
        // appears.
        if(adapter.getmListSize()==0){
            Toast.makeText(context, "Pic Pic", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog is kept in a field because uploadPictures dismisses it after the second
            // request. This callback dismisses it on every other outcome.
            farmPleaseWaitProgressDialog=new FarmPleaseWaitProgressDialog(this);
            Retrofit2Client.getInstance().getExploreService().insertProducts(vendor_details,"1"
            ,animal_id,breed_id,product_name_string,description_string,quantity_string,price_string,real_currency_id)
                    .enqueue(new Callback<SignNetworkModel>() {
                @Override
                public void onResponse(Call<SignNetworkModel> call, Response<SignNetworkModel> response) {
                    if(response.body()!=null){
                        if(response.body().getCode()==1){
                            // The progress dialog stays open here. The reply's message is sent
                            // again as the text part of the picture upload.
                            uploadPictures(response.body().getMessage());
                        }else{
                            farmPleaseWaitProgressDialog.dismiss();
                            Toast.makeText(context,
                                    getResources().getString(R.string.failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        farmPleaseWaitProgressDialog.dismiss();
                        Toast.makeText(context,
                                getResources().getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<SignNetworkModel> call, Throwable t) {
                    farmPleaseWaitProgressDialog.dismiss();
                    Toast.makeText(context,
                            getResources().getString(R.string.no_connection),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    private void getUserInformation() {
        Log.d(TAG, "getUserInformation: " + Preferences.getInstance(this).getUserName() + "-"
        + Preferences.getInstance(this).getUserEmail() + "-" + Preferences.getInstance(this).getUserId() + "-"
        + Preferences.getInstance(this).getPhone());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but only for spinners that have no adapter yet. Cached lists are
        // used when present; otherwise the lists are fetched again.
        if(spinnerAnimalNames.getAdapter()==null){
            setUpAnimalsPicker();
        }
        // Like the animal spinner, a currency spinner left without an adapter by a failed or empty
        // fetch is retried on the next resume.
        if(spinnerCurrency.getAdapter()==null){
            setUpCurrency();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }
    /**
     * Builds a new dialog on every tap and stores it in dialog, so the cancel option and pickImage
     * close the one currently shown.
     */
    private void showUploadOptions() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pick_photo, null, false);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        TextView txt_take_photo = view.findViewById(R.id.txt_take_photo);
        TextView txt_choose_photo = view.findViewById(R.id.txt_choose_photo);
        // Codes 0 and 1 match REQUEST_IMAGE_CAPTURE and REQUEST_GALLERY_IMAGE and decide which
        // intent showImagePickerOptions launches.
        txt_take_photo.setOnClickListener(view1 -> pickImage(0));
        txt_choose_photo.setOnClickListener(view12 -> pickImage(1));

        txt_cancel.setOnClickListener(view13 -> dialog.cancel());
        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    private void pickImage(int code) {
        // The choice dialog is closed before the permission check, whatever the check's outcome.
        dialog.cancel();
        // Both permissions are requested even for a gallery pick. The picker opens only when every
        // permission is granted.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions(code);
                        }
                        // Checked separately because a permanently denied permission can no longer
                        // be requested by a system prompt. The user is sent to the settings dialog
                        // instead.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues at once, so the system prompt is shown again without a
                        // separate rationale step.
                        token.continuePermissionRequest();
                    }
                }).check();

    }
    private void showImagePickerOptions(int i) {
        // Stored before launching to record where the latest URI came from.
        CODE = i;
        if (i == 1) {
            launchGalleryIntent();
        } else if (i == 0) {
            launchCameraIntent();
        }
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PostMarketProductActivity.this);
        builder.setTitle(getResources().getString(R.string.camera_and_storage_access));
        builder.setMessage(getResources().getString(R.string.camera_access_message));
        builder.setPositiveButton(getResources().getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }
    private void openSettings() {
        // Opens this app's details page in system settings, addressed by a package URI built from
        // the app's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);

    }
    private void launchCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go into a JaguzaImages folder at the root of external storage, which is created
        // on first use. If creating it fails, the camera is not started.
        String StoredPath = Environment.getExternalStorageDirectory()
                .toString() + "/JaguzaImages/";
        Log.d(TAG, "launchCameraIntent: " + StoredPath);
        File file = new File(StoredPath);
        if (!file.exists()) {
            if (file.mkdirs()) {
                Toast.makeText(context, "Folder Created", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Folder Failed", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The file name is the date and time to the second, with a 12-hour hh field. If a file
        // with that name already exists, createNewFile returns false and the camera is not
        // launched.
        String date = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
        String photoPath = StoredPath + date + ".jpg";
        try {
            newfile = new File(photoPath);
            if (newfile.createNewFile()) {
                Toast.makeText(context, "File Created", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "File Failed", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getUriForFile throws if no FileProvider with this authority covers the file's path. The
        // content URI lets the camera app write into this app's file.
        selectedImage = FileProvider.getUriForFile(this, "com.cytelix.jaguza.provider", newfile);
        Log.d(TAG, "launchCameraIntent: " + selectedImage);
        // EXTRA_OUTPUT tells the camera to write the full-size image into newfile.
        // onActivityResult then uses the stored selectedImage and newfile rather than the returned
        // intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
    }
    private void launchGalleryIntent() {
        // ACTION_PICK with an image type opens an image picker. EXTRA_MIME_TYPES narrows the
        // choice to JPEG and PNG.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
        pickPhoto.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(pickPhoto, REQUEST_GALLERY_IMAGE);
    }

    /**
     * Uses the cached type list when it is non-empty, or else fetches the list and caches it. A
     * null body or a failure leaves the spinner without an adapter, so the next onResume tries
     * again.
     */
    private void setUpAnimalsPicker() {
        if(persistanceData.getListAnimalTypes()!=null && !persistanceData.getListAnimalTypes().isEmpty()){
            //get from PersistanceData
            showAnimalTypes(persistanceData.getListAnimalTypes());
        }else{
            Retrofit2Client.getInstance().getExploreService().fetchAnimalTypes().enqueue(new Callback<List<AnimalType>>() {
                @Override
                public void onResponse(Call<List<AnimalType>> call, Response<List<AnimalType>> response) {
                    if(response.body()!=null){
                        showAnimalTypes(response.body());
                        persistanceData.setListAnimalTypes(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<AnimalType>> call, Throwable t) {
                    Toast.makeText(context, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Attached at once, even while a fetch is pending. When the adapter is set, the spinner
        // selects position 0 and this listener loads the breeds for the first type.
        spinnerAnimalNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listAnimalTypes, which showAnimalTypes set together with this
                // spinner's adapter.
                setUpAnimalBreeds(listAnimalTypes.get(position).getTypeId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Breeds are cached per animal type id. For example, type "3" is looked up under "3" and, if
     * absent or empty, fetched and stored under "3" before being shown.
     */
    public void setUpAnimalBreeds(String animal_type) {
        List<AnimalBreed> animalBreeds=persistanceData.getListAnimalBreeds(animal_type);
        if(animalBreeds!=null && !animalBreeds.isEmpty()){
            showAnimalBreeds(animalBreeds);
        }else{
            Retrofit2Client
                    .getInstance()
                    .getExploreService()
                    .fetchAnimalsBreeds(animal_type).enqueue(new Callback<List<AnimalBreed>>() {
                @Override
                public void onResponse(Call<List<AnimalBreed>> call, Response<List<AnimalBreed>> response) {
                    if(response.body()!=null){
                        persistanceData.setListAnimalBreeds(response.body(),animal_type);
                        showAnimalBreeds(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<AnimalBreed>> call, Throwable t) {
                    Toast.makeText(context, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void setUpCurrency() {
        // Same cache-or-fetch pattern as the animal types. A fetched list is shown first and then
        // cached.
        if(persistanceData.getListCurrency()!=null && !persistanceData.getListCurrency().isEmpty()){
            showCurrency(persistanceData.getListCurrency());
        }else{
            Retrofit2Client.getInstance().getExploreService().fetchCurrencies().enqueue(new Callback<List<MktCurreny>>() {
                @Override
                public void onResponse(Call<List<MktCurreny>> call, Response<List<MktCurreny>> response) {
                    if(response.body()!=null){
                        showCurrency(response.body());
                        persistanceData.setListCurrency(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<MktCurreny>> call, Throwable t) {
                    Toast.makeText(context, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Replaces the backing list and the spinner adapter together so positions stay aligned. An
     * empty list gives an empty spinner whose selected position is -1, which btnSubmit rejects.
     */
    private void showAnimalBreeds(List<AnimalBreed> animalBreeds) {
        listAnimalBreeds=animalBreeds;
        List<String> animalBreedsName=new ArrayList<>();
        for(AnimalBreed breed:animalBreeds){
            animalBreedsName.add(breed.getBreed_name());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_row_login, animalBreedsName);
        spinnerAnimalBreeds.setAdapter(adapter);
    }

    private void showAnimalTypes(List<AnimalType> animalTypes) {
        listAnimalTypes=animalTypes;
        List<String> animalTypesName=new ArrayList<>();
        for(AnimalType type:animalTypes){
            animalTypesName.add(type.getTypeName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_row_login, animalTypesName);
        spinnerAnimalNames.setAdapter(adapter);
    }
    private void showCurrency(List<MktCurreny> currency) {
        listCurrency=currency;
        List<String> currencyName=new ArrayList<>();
        for(MktCurreny type:currency){
            currencyName.add(type.getTitle());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_row_login, currencyName);
        spinnerCurrency.setAdapter(adapter);
    }

    private FarmPleaseWaitProgressDialog farmPleaseWaitProgressDialog;
    private void uploadPictures(String code){
        Toast.makeText(context, getResources().getString(R.string.uploading_pictures), Toast.LENGTH_SHORT).show();
        // One part per picked URI, sized from the adapter's list. Any URI that does not resolve to
        // a file stops the upload, dismisses the progress dialog and shows a failure toast.
        MultipartBody.Part[] images = new MultipartBody.Part[adapter.getmListSize()];
        for(int i=0;i<adapter.getmList().size();i++){
            File file = null;
            try {
                file = convertImageUriToFile(adapter.getmList().get(i),PostMarketProductActivity.this);
            } catch (RuntimeException e) {
                Log.e(TAG, "uploadPictures: ", e);
            }
            if (file == null) {
                farmPleaseWaitProgressDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // prepare for upload
            RequestBody requestFile
                    = RequestBody.create(
                    MediaType.parse("image/*"),
                    file);

            // Parts are named in list order with the file's own name. For example, two picks give
            // picture[0] and picture[1].
            images[i] = MultipartBody.Part.createFormData( "picture["+i + "]" , file.getName(), requestFile);
        }
        // The message returned by the product request is sent back as a plain-text part along with
        // the images.
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"),
                code);

        Retrofit2Client.getInstance().getExploreService().insertProductsImages(images, description).enqueue(new Callback<SignNetworkModel>() {
            @Override
            public void onResponse(Call<SignNetworkModel> call, Response<SignNetworkModel> response) {
                // Dismissed before the body is checked, so the dialog closes on every outcome.
                // Only code 1 finishes the activity.
                farmPleaseWaitProgressDialog.dismiss();
                if(response.body()!=null){
                    if(response.body().getCode()==1){
                        Toast.makeText(context, getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Log.e(TAG, "onResponse: NULL" );
                }
            }

            @Override
            public void onFailure(Call<SignNetworkModel> call, Throwable t) {
                farmPleaseWaitProgressDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * For a camera URI, returns the file created for that capture. Otherwise it
     * resolves the URI through the media store DATA column to a file path. Returns null if the
     * cursor has no row.
     */
    public File convertImageUriToFile(Uri imageUri, Activity activity) {
        Cursor cursor = null;
        if(capturedFiles.containsKey(imageUri)){
            return capturedFiles.get(imageUri);
        }
        else {
            try {
                // getColumnIndexOrThrow throws if the provider lacks DATA or ORIENTATION, which
                // uploadPictures catches as a failed conversion.
                String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION};
                cursor = activity.getContentResolver().query(imageUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int orientation_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);

                if (cursor.moveToFirst()) {


                    String orientation = cursor.getString(orientation_ColumnIndex);

                    return new File(cursor.getString(column_index));
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed results leave the picked list unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    Log.i(TAG, "onActivityResult: " + (selectedImage == null));
                    // Show the full sized image.
                    Log.i(TAG, "onActivityResult: " + selectedImage);
                    // The captured file is registered with the media store. The FileProvider URI
                    // is then mapped to the file, so convertImageUriToFile returns it without
                    // querying the URI.
                    notifyMediaStoreScanner(newfile);
                    capturedFiles.put(selectedImage, newfile);
                    previewImage(selectedImage);
                    break;
                case REQUEST_GALLERY_IMAGE:
                    // The gallery returns its image URI in the result intent. The URI is resolved
                    // to a file only at upload time.
                    uri = data.getData();
                    selectedImage = uri;
                    previewImage(uri);
                    break;
            }
        }
    }

    /**
     * Notify system Media Storage Scanner
     *
     * @param file : New Image file
     */
    public final void notifyMediaStoreScanner(File file) {

        if (file == null) {
            return;
        }
        try {
            // insertImage adds an entry for the image to the media store, and the broadcast asks
            // the scanner to index the file at its own path. If the file is missing, insertImage
            // throws FileNotFoundException and the broadcast is skipped.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void previewImage(Uri uri) {
    // Appending the URI to the adapter makes its thumbnail appear in the picked-picture list.
    adapter.add(uri);
    }


    /**
     * Both are obtained in onCreate. The lists held by persistanceData let the spinners skip
     * network fetches.
     */
    private PersistanceData persistanceData;
    private Preferences prefs;
}
