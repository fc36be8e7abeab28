package is.dorrezo.rush.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.BitmapUtils;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.FileHandler;
import is.dorrezo.rush.android.utils.Keys;

/**
 * The user takes a photo with the camera or picks one from the gallery. It is reduced, fitted to
 * the screen and saved as the poster's image before the slogan is asked for.
 */
public class PhotoSource extends DorrezoActivity {

    private static final int REQUEST_TAKE_PICTURE = 1;
    private static final int REQUEST_PICK_PICTURE = 2;

    /** Where the camera writes the photo; kept in case this screen is recreated meanwhile. */
    private Uri mCameraCaptureUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_source);
        if (savedInstanceState != null) {
            // After recreation the capture uri comes back from here; left null, a camera result
            // would reduce nothing and show the failure toast.
            mCameraCaptureUri = savedInstanceState.getParcelable(Keys.KEY_CAMERA_CAPTURE_LOCATION_URI);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(Keys.KEY_CAMERA_CAPTURE_LOCATION_URI, mCameraCaptureUri);
    }

    @Override
    protected void initViews() {
        // The photo buttons go on; there is no next before a photo is chosen.
        findViewById(R.id.navbtn_right).setVisibility(View.GONE);
    }

    public void back(View view) {
        onBackPressed();
    }

    public void takePicture(View view) {
        // A new file for each shot; the uri is null when external storage is not mounted.
        mCameraCaptureUri = FileHandler.getOutputMediaFileUri(FileHandler.MEDIA_TYPE_IMAGE);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraCaptureUri);
        startActivityForResult(cameraIntent, REQUEST_TAKE_PICTURE);
    }

    public void uploadPicture(View view) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri photoUri = null;
        if (resultCode == RESULT_OK) {
            // The camera writes to the EXTRA_OUTPUT uri, so its result is read from there; a
            // gallery pick carries its uri in data.
            photoUri = requestCode == REQUEST_TAKE_PICTURE ? mCameraCaptureUri : data.getData();
        }
        // A cancelled or failed request leaves photoUri null, which gives a null bitmap and the
        // toast. Reducing comes first so fitting works on the smaller bitmap.
        Bitmap photo = BitmapUtils.reduceBitmap(this, photoUri);
        if (photo == null) {
            Toast.makeText(this, R.string.taking_picture_failed, Toast.LENGTH_LONG).show();
            return;
        }
        String imageId = Keys.KEY_IMAGE_NUMBER;
        // For PNG the quality of 100 makes no difference, since the format is lossless.
        FileHandler.writeImageToExternalStorage(this, BitmapUtils.fitPicToScreen(this, photo),
                imageId + ".png", 100, false);
        Intent sloganIntent = new Intent(this, MySloganLand.class);
        sloganIntent.putExtra("imageId", imageId);
        startActivity(sloganIntent);
    }
}
