/*
 * Gets a picture from one of two sources: the camera, after a permission check, writing into a
 * temporary file shared through a FileProvider URI, or a gallery pick returned as a content URI.
 * onActivityResult decodes that URI subsampled, cuts out the centre square, scales it down and
 * leaves it in a static field before finishing. imageUri is kept across recreation of the
 * activity, so a camera result can still find its file, and the temporary file is deleted once the
 * result has been handled or cancelled.
 */
package com.cytelix.jaguza.customphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.util.LanguageUtil;
import com.cytelix.jaguza.util.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, crops the centre square and scales
 * it to at most 700 x 700. The result is left in ServicesListClass.croppedBitmap and the activity
 * finishes with RESULT_OK; the forms read it under their request code 108.
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * REQUEST_CAMERA is used both as the permission request code and as the camera activity's
     * request code.
     */
    private static final int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Longest side of the result in pixels, and also the lower limit that decode subsampling stops
     * at.
     */
    private static final int OUTPUT_SIZE = 700;

    Toolbar toolbar;
    Button cameraBtn, galleryBtn;
    /**
     * URI of the file the camera app writes into; the camera result carries no image of its own,
     * so this is the only way to find the photo.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.configureAppLanguage(this, Preferences.getInstance(this));
        setContentView(R.layout.activity_crop_image);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.Add_Photo));

        cameraBtn = (Button) findViewById(R.id.btn_take_photo);
        galleryBtn = (Button) findViewById(R.id.btn_choose_photo);

        // Puts back the camera target saved in onSaveInstanceState, so a result that arrives after
        // the activity is recreated still has a file to read.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the camera is not opened yet; onRequestPermissionsResult
                // opens it if the user grants it.
                if (ContextCompat.checkSelfPermission(CropImageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CropImageActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                } else {
                    openCamera();
                }
            }
        });

        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked picture comes back as the result intent's data URI under SELECT_FILE.
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * The photo is written to the app's external pictures folder, shared with the camera app
     * through the "<package>.provider" FileProvider.
     */
    private void openCamera() {
        try {
            File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile adds a unique part to the name, so each photo gets a new file in the
            // app's own pictures folder.
            File photo = File.createTempFile("IMAGE_", ".jpg", folder);
            imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Lets the camera app write to the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, which is handled as a denial.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (requestCode == REQUEST_CAMERA) {
            Toast.makeText(this, getResources().getString(R.string.Camera_permission_is_necessary), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // A cancelled capture still leaves the temporary file behind, so it is removed.
                deleteCameraPhoto();
            }
            return;
        }
        // A gallery pick uses the URI in the result intent; a camera result uses the file URI set
        // in openCamera.
        Uri source = requestCode == SELECT_FILE && data != null ? data.getData() : imageUri;
        if (source == null) {
            return;
        }
        try {
            ServicesListClass.croppedBitmap = cropCentreSquare(decode(source));
            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
        // Runs after both success and failure, since finish() does not end this method and the
        // bitmap is already held in memory.
        if (requestCode == REQUEST_CAMERA) {
            deleteCameraPhoto();
        }
    }

    private void deleteCameraPhoto() {
        // Finds the file by the URI's last path segment in the same pictures folder that
        // openCamera used.
        if (imageUri != null && imageUri.getLastPathSegment() != null) {
            new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageUri.getLastPathSegment()).delete();
        }
    }

    /**
     * Decodes with the largest power-of-two subsampling that keeps both sides at least
     * OUTPUT_SIZE, so big camera photos do not fill the memory.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        // This first pass reads only the size; the stream is used up by it, so it is opened again
        // below for the pixels.
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For a 4000 x 3000 photo, 3000/2 and 3000/4 are both at least 700 but 3000/8 is not, so
        // the sample size is 4 and the decode is about 1000 x 750.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= OUTPUT_SIZE) {
            options.inSampleSize *= 2;
        }
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null for data it cannot decode, and the exception raised here leads
        // to the error toast.
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return bitmap;
    }

    private Bitmap cropCentreSquare(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: at 1000 x 750 the side is 750, the x offset is 125 and
        // the y offset is 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // Squares at or under 700 keep their size and are not enlarged.
        if (side > OUTPUT_SIZE) {
            square = Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true);
        }
        return square;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so the caller sees RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
