/*
 * Follows a poster as it is made. PhotoSource takes a camera or gallery photo, brings it to the
 * screen size below the status bar, stores it as a PNG under a generated id and opens
 * MySloganLand. The slogan then goes to MoveText, which draws it where it was dragged into a JPEG
 * that ReviewImage shows before moving on to MyReasons. Screens hand images to each other through
 * FileHandler's external storage, named by the image id, so tests that begin at a later screen
 * write its input file first. A media store provider is registered before every test for the
 * camera path.
 */
package is.dorrezo.rush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import is.dorrezo.rush.android.activities.MoveText;
import is.dorrezo.rush.android.activities.MyReasons;
import is.dorrezo.rush.android.activities.MySloganLand;
import is.dorrezo.rush.android.activities.PhotoSource;
import is.dorrezo.rush.android.activities.ReviewImage;
import is.dorrezo.rush.android.utils.BitmapUtils;
import is.dorrezo.rush.android.utils.FileHandler;
import is.dorrezo.rush.android.utils.RushUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MakePosterTest extends AppTestBase {

    private static final int PHOTO_COLOR = 0xFF64B5F6;

    /**
     * The phone's media store, the host's part: apps of this target have the camera's file Uri
     * scanned by it before the camera gets it, and it answers with the file's own Uri.
     */
    public static class MediaStoreHost extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void startMediaStore() {
        // The provider is registered under MediaStore.AUTHORITY before each test, so calls
        // addressed to the media store reach MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    private void assertPhotoSavedAndSloganOpened(PhotoSource photoSource) {
        // Both a 1600 by 1200 camera shot and a 200 by 150 gallery pick must end up exactly the
        // screen width by the screen height less the status bar, so the saved size never depends
        // on the source size.
        Intent slogan = shadowOf(photoSource).getNextStartedActivity();
        assertEquals(MySloganLand.class.getName(), slogan.getComponent().getClassName());
        // The generated id is known only from the intent PhotoSource started, and the saved file
        // is named that id plus ".png".
        String imageId = slogan.getStringExtra("imageId");
        Bitmap saved = FileHandler.readImageFromExternalStorage(app, imageId + ".png");
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, saved.getWidth());
        assertEquals(screen.heightPixels - BitmapUtils.getStatusBarHeight(app), saved.getHeight());
    }

    @Test
    public void cameraPhotoIsFittedSavedAndTheSloganScreenOpens() throws Exception {
        PhotoSource photoSource = start(PhotoSource.class);
        // The camera intent's EXTRA_OUTPUT names the file the camera should fill. The test plays
        // the camera by writing a 1600 by 1200 image there and returning RESULT_OK with no data
        // intent, so PhotoSource has to read the photo from that file.
        Intent camera = click(photoSource, R.id.btn_take_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(output.getPath()), 1600, 1200, PHOTO_COLOR);
        shadowOf(photoSource).receiveResult(camera, Activity.RESULT_OK, null);
        assertPhotoSavedAndSloganOpened(photoSource);
    }

    @Test
    public void galleryPhotoIsFittedSavedAndTheSloganScreenOpens() throws Exception {
        PhotoSource photoSource = start(PhotoSource.class);
        Intent gallery = click(photoSource, R.id.btn_upload_picture);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = writeImage(temp.newFile("picked.jpg"), 200, 150, PHOTO_COLOR);
        // Unlike the camera, the gallery returns the picked file as the data Uri of the result
        // intent.
        shadowOf(photoSource).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertPhotoSavedAndSloganOpened(photoSource);
    }

    @Test
    public void cancelledPhotoSaysTakingThePictureFailed() {
        PhotoSource photoSource = start(PhotoSource.class);
        Intent camera = click(photoSource, R.id.btn_take_picture);
        // A cancelled result leaves no photo to read, so PhotoSource must show the failure toast
        // and start nothing.
        shadowOf(photoSource).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.taking_picture_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photoSource).getNextStartedActivity());
    }

    @Test
    public void typedSloganGoesOnToMoveText() {
        // Only the image id is supplied here; MySloganLand must pass it on unchanged alongside the
        // typed slogan.
        MySloganLand sloganScreen = start(MySloganLand.class, new Intent().putExtra("imageId", "1"));
        ((EditText) sloganScreen.findViewById(R.id.et_slogan)).setText("HELLO");
        Intent moveText = click(sloganScreen, R.id.navbtn_right);
        assertEquals(MoveText.class.getName(), moveText.getComponent().getClassName());
        assertEquals("1", moveText.getStringExtra("imageId"));
        assertEquals("HELLO", moveText.getStringExtra("userSlogan"));
        click(sloganScreen, R.id.navbtn_left);
        assertTrue(sloganScreen.isFinishing());
    }

    private static boolean isBlack(int color) {
        // A pixel counts as black when every channel is below 60, which leaves room for JPEG
        // compression shifting the drawn text's colour.
        return Color.red(color) < 60 && Color.green(color) < 60 && Color.blue(color) < 60;
    }

    /** Whether a pixel of rows [top, bottom) of the image is black. */
    private static boolean hasBlackIn(Bitmap image, int top, int bottom) {
        // Rows are clamped to the image, so [-5, 20) on a 10-row image scans rows 0 to 9, and an
        // empty or reversed range scans nothing and returns false.
        for (int y = Math.max(top, 0); y < Math.min(bottom, image.getHeight()); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (isBlack(image.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sloganDraggedAndMadeBlackIsDrawnWhereItWasLeftWithTheLogo() {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // The photo is built at the size PhotoSource saves, filled with one colour, and written as
        // 1.png, the name PhotoSource gives the photo for image id 1.
        Bitmap photo = Bitmap.createBitmap(screen.widthPixels,
                screen.heightPixels - BitmapUtils.getStatusBarHeight(app), Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOR);
        FileHandler.writeImageToExternalStorage(app, photo, "1.png", 100, false);
        MoveText moveText = start(MoveText.class,
                new Intent().putExtra("imageId", "1").putExtra("userSlogan", "HELLO"));

        View slider = moveText.findViewById(R.id.slider);
        int headerHeight = moveText.findViewById(R.id.layout_header).getHeight();
        long now = SystemClock.uptimeMillis();
        // The down, move and up events share one timestamp, and their y values are offset by the
        // header height. The down at header+10 and the move to header+210 are 200 pixels apart,
        // which is the distance checked below.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, headerHeight + 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, headerHeight + 210, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, headerHeight + 210, 0));
        // The slider follows the finger: 200 pixels down from where it lay.
        int sliderTop = headerHeight + ((RelativeLayout.LayoutParams) slider.getLayoutParams()).topMargin;
        // The sum above adds the header height to the margin, giving the number that is then used
        // as the slider's row range in the poster.
        assertEquals(headerHeight + 200, sliderTop);

        // Black text is chosen before the right nav button is pressed, because that click is what
        // leaves the composed 1.jpg read below.
        click(moveText, R.id.btn_black_text);
        Intent review = click(moveText, R.id.navbtn_right);
        assertEquals(ReviewImage.class.getName(), review.getComponent().getClassName());
        assertEquals("1", review.getStringExtra("imageId"));
        assertEquals("HELLO", review.getStringExtra("userSlogan"));

        // Black must appear within the slider's rows and in no row above or below them, so a
        // slogan drawn at its first position or at a wrong offset fails.
        Bitmap poster = FileHandler.readImageFromExternalStorage(app, "1.jpg");
        assertTrue(hasBlackIn(poster, sliderTop, sliderTop + slider.getHeight()));
        assertTrue(!hasBlackIn(poster, 0, sliderTop) && !hasBlackIn(poster, sliderTop + slider.getHeight(), poster.getHeight()));
        // The logo: half the photo wide, a tenth of the height from the left, above the bottom.
        int logoColor = poster.getPixel(poster.getHeight() / 10 + poster.getWidth() / 4,
                poster.getHeight() - poster.getWidth() / 10 - 5);
        // On a 1080 by 1800 poster, the sample is taken at x = 180 + 270 = 450 and y = 1800 - 108
        // - 5 = 1687; the channel bounds allow for JPEG loss.
        assertTrue(Color.red(logoColor) > 200 && Color.green(logoColor) > 150 && Color.blue(logoColor) < 80);
    }

    @Test
    public void longSlogansGetASmallerFontThatFitsTheScreen() {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // getFontSize takes the slogan's length: 5 characters must give 48, and 40 characters
        // something smaller.
        int shortSize = RushUtils.getFontSize(app, 5);
        int longSize = RushUtils.getFontSize(app, 40);
        assertEquals(48, shortSize);
        // The size is scaled by scaledDensity and each character is taken as half that wide, so 40
        // characters must be narrower than the screen. For example, with scaledDensity 1 and a
        // 320-pixel screen, the long size must be below 16.
        assertTrue(longSize < shortSize && longSize * screen.scaledDensity * 40 * 0.5f < screen.widthPixels);
    }

    @Test
    public void reviewShowsThePosterAndGoesOnToTheReasons() throws Exception {
        Bitmap poster = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // The 300 by 400 poster is written as 1.jpg, the file the review screen is expected to
        // show for image id 1; a shown bitmap 300 wide means it was loaded at full width.
        FileHandler.writeImageToExternalStorage(app, poster, "1.jpg", 95, true);
        ReviewImage review = start(ReviewImage.class,
                new Intent().putExtra("imageId", "1").putExtra("userSlogan", "HELLO"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) review.findViewById(R.id.photo_review)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        Intent reasons = click(review, R.id.navbtn_right);
        assertEquals(MyReasons.class.getName(), reasons.getComponent().getClassName());
        assertEquals("1", reasons.getStringExtra("imageId"));
        assertEquals("HELLO", reasons.getStringExtra("userSlogan"));
        click(review, R.id.navbtn_left);
        assertTrue(review.isFinishing());
    }
}
