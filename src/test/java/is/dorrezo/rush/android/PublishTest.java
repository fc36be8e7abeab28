/*
 * Checks the publishing step against the poster server started by AppTestBase's startServer, whose
 * returned folder holds the served posters. A publish shows an upload progress dialog, then a
 * success toast, and leaves one new JPEG in that folder with a properties file of the form fields;
 * Browse lists it after resuming. With no server, the progress dialog closes and an error dialog
 * takes its place. startPublish prepares 1.jpg and the extras Publish reads, shaped as UserInfo
 * sends them.
 */
package is.dorrezo.rush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import is.dorrezo.rush.android.activities.Browse;
import is.dorrezo.rush.android.activities.Publish;
import is.dorrezo.rush.android.utils.FileHandler;
import is.dorrezo.rush.android.utils.Keys;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PublishTest extends AppTestBase {

    private Publish startPublish() {
        // A solid blue 320 by 445 poster lets the upload be checked after the round trip: the
        // stored file must keep width 320 and a blue centre pixel.
        Bitmap poster = Bitmap.createBitmap(320, 445, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.BLUE);
        FileHandler.writeImageToExternalStorage(app, poster, "1.jpg", 95, true);
        Bundle info = new Bundle();
        info.putString(Keys.KEY_FIRST_NAME, "Anna");
        info.putString(Keys.KEY_LAST_NAME, "Jones");
        info.putString(Keys.KEY_EMAIL, "anna@example.com");
        return start(Publish.class, new Intent().putExtra(Keys.KEY_INFO_BUNDLE, info)
                .putExtra(Keys.KEY_USER_REASON, "Because").putExtra(Keys.KEY_USER_SLOGAN, "HELLO")
                .putExtra(Keys.KEY_IMAGE_ID, "1"));
    }

    @Test
    public void publishedPosterIsStoredWithItsFieldsAndListedByBrowse() throws Exception {
        File posters = startServer();
        writeImage(new File(posters, "old.png"), 40, 30, Color.RED);
        ActivityController<Browse> browse = Robolectric.buildActivity(Browse.class).setup();
        ListView list = browse.get().getListView();
        // Browse fills its list in the background, so the test polls with waitFor until the one
        // existing poster is listed before it publishes.
        waitFor(() -> list.getAdapter().getCount() == 1);

        Publish publish = startPublish();
        publish.findViewById(R.id.btn_publish).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(app.getString(R.string.dialog_title_upload), shadowOf(progress).getTitle());
        // The upload runs off the main thread; the toast marks its end, and by then the progress
        // dialog must be closed.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.publish_successful), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        // Stored posters are found by their poster-*.jpg names, and exactly one match means the
        // publish stored one image.
        File[] stored = posters.listFiles((dir, name) -> name.startsWith("poster-") && name.endsWith(".jpg"));
        assertEquals(1, stored.length);
        Bitmap image = BitmapFactory.decodeFile(stored[0].getPath());
        assertEquals(320, image.getWidth());
        int color = image.getPixel(160, 200);
        // A tolerance of 15 levels per channel absorbs the colour drift of JPEG encoding on a
        // solid blue.
        assertTrue(Color.blue(color) > 240 && Color.red(color) < 16 && Color.green(color) < 16);
        Properties fields = new Properties();
        // The fields sit beside the image in its name plus ".properties". All five form values
        // must come back, so the upload has to send the names, email, reason and slogan along with
        // the image.
        try (FileInputStream in = new FileInputStream(stored[0].getPath() + ".properties")) {
            fields.load(in);
        }
        assertEquals("Anna", fields.getProperty(Keys.KEY_FIRST_NAME));
        assertEquals("Jones", fields.getProperty(Keys.KEY_LAST_NAME));
        assertEquals("anna@example.com", fields.getProperty(Keys.KEY_EMAIL));
        assertEquals("Because", fields.getProperty(Keys.KEY_USER_REASON));
        assertEquals("HELLO", fields.getProperty(Keys.KEY_USER_SLOGAN));

        // Coming back to Browse fetches the list again.
        browse.pause().resume();
        // The count of 2 is the old poster plus the one just published, so the pause and resume
        // must have made Browse fetch the list again.
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void withTheServerDownShowsTheUploadError() throws Exception {
        Publish publish = startPublish();
        publish.findViewById(R.id.btn_publish).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // While the upload runs, the latest alert dialog is the ProgressDialog itself, so the test
        // waits until a dialog of another kind, the error, has become the latest.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_title_error), shadowOf(error).getTitle());
        assertEquals(app.getString(R.string.dialog_message_upload_error), shadowOf(error).getMessage());
        assertFalse(progress.isShowing());
    }
}
