/*
 * Checks FileHandler's image storage under the app's external files folder: PNG and JPEG writes,
 * reads, existence checks and deletes. It also checks that each call does nothing while storage is
 * unmounted, and where camera output files are named and placed.
 */
package is.dorrezo.rush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import is.dorrezo.rush.android.utils.FileHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class FileHandlerTest extends AppTestBase {

    private static Bitmap red() {
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        return image;
    }

    @Test
    public void writesPngAndJpegUnderImagesReadsChecksAndDeletes() throws Exception {
        // Quality and the final flag differ between the two writes. The file name's extension
        // picks the format, as the header checks show.
        FileHandler.writeImageToExternalStorage(app, red(), "a.png", 100, false);
        FileHandler.writeImageToExternalStorage(app, red(), "b.jpg", 50, true);
        File images = new File(app.getExternalFilesDir(null), "images");
        byte[] png = Files.readAllBytes(new File(images, "a.png").toPath());
        byte[] jpeg = Files.readAllBytes(new File(images, "b.jpg").toPath());
        // A PNG file's second byte is 'P' and a JPEG file's is 0xD8, so each file was written in
        // the format its name gives.
        assertEquals('P', png[1]);
        assertEquals((byte) 0xD8, jpeg[1]);

        assertTrue(FileHandler.imageExists(app, "a.png"));
        // PNG is lossless, so the pixel read back is exactly red.
        Bitmap read = FileHandler.readImageFromExternalStorage(app, "a.png");
        assertEquals(30, read.getWidth());
        assertEquals(Color.RED, read.getPixel(5, 5));

        // The delete removes a.png only; b.jpg is still found afterwards.
        FileHandler.deleteImageFromExternalStorage(app, "a.png");
        assertFalse(FileHandler.imageExists(app, "a.png"));
        assertNull(FileHandler.readImageFromExternalStorage(app, "a.png"));
        assertTrue(FileHandler.imageExists(app, "b.jpg"));
    }

    @Test
    public void withoutStorageNothingIsWrittenReadOrDeleted() {
        FileHandler.writeImageToExternalStorage(app, red(), "a.png", 100, false);
        // With storage removed, a.png still exists on disk, yet it is neither found nor read. The
        // write and delete that follow change nothing, and no camera uri is given.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileHandler.imageExists(app, "a.png"));
        assertNull(FileHandler.readImageFromExternalStorage(app, "a.png"));
        FileHandler.writeImageToExternalStorage(app, red(), "c.png", 100, false);
        FileHandler.deleteImageFromExternalStorage(app, "a.png");
        assertNull(FileHandler.getOutputMediaFileUri(FileHandler.MEDIA_TYPE_IMAGE));

        // After remounting, c.png was never written and a.png survived the delete.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(FileHandler.imageExists(app, "c.png"));
        assertTrue(FileHandler.imageExists(app, "a.png"));
    }

    @Test
    public void cameraOutputIsANewJpegInTheAppsPicturesFolder() {
        // Camera output goes to an "InspiredByIceland" folder inside the shared Pictures
        // directory.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "InspiredByIceland");
        // The first call makes the folder, the second finds it.
        for (int i = 0; i < 2; i++) {
            File output = new File(FileHandler.getOutputMediaFileUri(FileHandler.MEDIA_TYPE_IMAGE).getPath());
            assertEquals(pictures, output.getParentFile());
            // The name is IMG_, eight digits, an underscore, six digits and .jpg.
            assertTrue(output.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        }
    }
}
