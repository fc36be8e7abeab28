/*
 * Drives the Browse screen in four cases: against a running campaign server whose posters folder
 * holds two images, with no active network, with no server started, and through its two navigation
 * buttons. It checks the rows, their images and spinners, the empty view, the toasts and dialogs,
 * and which screen is started or finished.
 */
package is.dorrezo.rush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import is.dorrezo.rush.android.activities.Browse;
import is.dorrezo.rush.android.activities.PhotoSource;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTestBase {

    /** The colour at the middle of each row's image, or null for a row still without one. */
    static Set<Integer> rowColors(ListView list) {
        // A set merges equal colours, so the two posters need different colours to count as two
        // rows. A null entry marks any row still without an image.
        Set<Integer> colors = new HashSet<Integer>();
        for (int i = 0; i < list.getChildCount(); i++) {
            BitmapDrawable image = (BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.img)).getDrawable();
            // (20, 15) is the middle of the 40x30 images written below.
            colors.add(image == null ? null : image.getBitmap().getPixel(20, 15));
        }
        return colors;
    }

    @Test
    public void showsARowWithTheImageOfEachPoster() throws Exception {
        File posters = startServer();
        writeImage(new File(posters, "red.png"), 40, 30, Color.RED);
        writeImage(new File(posters, "green.png"), 40, 30, Color.GREEN);
        Browse browse = start(Browse.class);
        ListView list = browse.getListView();
        // Waits until both rows exist and both have their image. This depends on the two colours
        // being different.
        waitFor(() -> rowColors(list).size() == 2 && !rowColors(list).contains(null));
        assertEquals(Set.of(Color.RED, Color.GREEN), rowColors(list));
        for (int i = 0; i < 2; i++) {
            // After its image arrives, each row's spinner is hidden.
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.img_progressBar).getVisibility());
        }
        // With rows present, the list's empty view is hidden.
        assertEquals(View.GONE, browse.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void withTheNetworkDownWarnsHidesTheSpinnerAndAsksNothing() throws Exception {
        // With no active network info, the screen's network check fails before anything is
        // requested.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Browse browse = start(Browse.class);
        // The spinner is already hidden right after start, without waiting.
        assertEquals(View.GONE, browse.findViewById(R.id.img_progressBar).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_network_error), shadowOf(dialog).getTitle());
        // The pause and idle let any request started in the background fail and post its result.
        // No server is running, so a request would show a toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A request would have failed with the server down and shown its toast.
        assertNull(ShadowToast.getLatestToast());
        // Tapping OK on the network dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browse.isFinishing());
    }

    @Test
    public void withTheServerDownToastsAndListsNothing() throws Exception {
        Browse browse = start(Browse.class);
        // No server is started in this test, so the request fails; waitFor gives up after ten
        // seconds.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        // After the failure, the adapter holds no rows.
        assertEquals(0, browse.getListAdapter().getCount());
    }

    @Test
    public void nextOpensPhotoSourceAndBackLeaves() {
        Browse browse = start(Browse.class);
        // click returns the intent the tap started; the right navigation button opens PhotoSource.
        assertEquals(PhotoSource.class.getName(),
                click(browse, R.id.navbtn_right).getComponent().getClassName());
        // The left navigation button closes Browse.
        click(browse, R.id.navbtn_left);
        assertTrue(browse.isFinishing());
    }
}
