/*
 * Checks BitmapUtils against image files written to a temporary folder and against in-memory
 * bitmaps. It covers reduction below a byte ceiling, unreadable sources, fitting to the screen
 * minus the status bar, cropping to an aspect ratio, and centre crops.
 */
package is.dorrezo.rush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;

import is.dorrezo.rush.android.utils.BitmapUtils;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class BitmapUtilsTest extends AppTestBase {

    private static Bitmap image(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void reduceBitmapBringsLargePhotosUnderTheByteCeilingOnly() throws Exception {
        Uri large = Uri.fromFile(writeImage(temp.newFile("large.jpg"), 1600, 1200, Color.GRAY));
        Bitmap reduced = BitmapUtils.reduceBitmap(app, large);
        // The ceiling is 1638400 bytes at 4 bytes per ARGB_8888 pixel, which is 409600 pixels. The
        // 1600x1200 source needs 7680000 bytes, so it must shrink.
        assertTrue(reduced.getWidth() * reduced.getHeight() * 4 <= 1638400);
        // Shrinking keeps the source's 4:3 shape to within 0.01.
        assertEquals(4f / 3, (float) reduced.getWidth() / reduced.getHeight(), 0.01);

        Uri small = Uri.fromFile(writeImage(temp.newFile("small.jpg"), 200, 150, Color.GRAY));
        // 200x150x4 is 120000 bytes, already below the ceiling, so the size is left as it is.
        assertEquals(200, BitmapUtils.reduceBitmap(app, small).getWidth());
    }

    @Test
    public void unreadablePhotosGiveNoBitmapAndZeroDimensions() {
        Uri missing = Uri.fromFile(new File(temp.getRoot(), "missing.jpg"));
        Map<String, Integer> dimensions = BitmapUtils.getBitmapDimensions(app, missing);
        assertEquals(0, (int) dimensions.get("width"));
        assertEquals(0, (int) dimensions.get("height"));
        assertNull(BitmapUtils.reduceBitmap(app, missing));
        // A null uri is handled like a missing file and gives no bitmap.
        assertNull(BitmapUtils.reduceBitmap(app, null));
    }

    @Test
    public void fitPicToScreenCropsWiderScalesNarrowerAndKeepsEqualWidth() {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        int width = screen.widthPixels;
        // The target height is the display height less the status bar height, as fitPicToScreen
        // uses it.
        int height = screen.heightPixels - BitmapUtils.getStatusBarHeight(app);

        // Three times the target in both directions has the same shape, so the result is exactly
        // the target size.
        Bitmap wider = BitmapUtils.fitPicToScreen(app, image(width * 3, height * 3));
        assertEquals(width, wider.getWidth());
        assertEquals(height, wider.getHeight());

        // Half the width and twice the height is narrower than the target, yet the result is still
        // exactly the target size.
        Bitmap narrower = BitmapUtils.fitPicToScreen(app, image(width / 2, height * 2));
        assertEquals(width, narrower.getWidth());
        assertEquals(height, narrower.getHeight());

        Bitmap equal = image(width, 100);
        // assertSame: a bitmap whose width already equals the screen width is returned as the same
        // object, even though its height of 100 differs.
        assertSame(equal, BitmapUtils.fitPicToScreen(app, equal));
    }

    @Test
    public void fixAspectRatioCropsWidthOrHeightToTheDesiredRatio() {
        // The desired ratio is 480/800 = 0.6. The square is wider than that, so its width is
        // cropped to 1000 x 0.6 = 600 and its height is kept.
        Bitmap square = BitmapUtils.fixAspectRatio(image(1000, 1000), 480, 800);
        assertEquals(600, square.getWidth());
        assertEquals(1000, square.getHeight());

        // 300/1000 = 0.3 is narrower than 0.6, so the width is kept and the height is cropped to
        // 300 / 0.6 = 500.
        Bitmap tall = BitmapUtils.fixAspectRatio(image(300, 1000), 480, 800);
        assertEquals(300, tall.getWidth());
        assertEquals(500, tall.getHeight());
    }

    @Test
    public void cropImageKeepsTheCentre() {
        Bitmap halves = image(100, 100);
        halves.eraseColor(Color.RED);
        // The left half (x below 50) stays red and the right half turns green.
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                halves.setPixel(x, y, Color.GREEN);
            }
        }
        // A 40-wide centre of a 100-wide image keeps x from 30 to 69. Its x 5 is source x 35,
        // which is red, and its x 35 is source x 65, which is green.
        Bitmap centre = BitmapUtils.cropImage(halves, 40, 100);
        assertEquals(40, centre.getWidth());
        assertEquals(Color.RED, centre.getPixel(5, 50));
        assertEquals(Color.GREEN, centre.getPixel(35, 50));
    }
}
