/*
 * Checks the launcher screen Main and the Partners page it opens. On start, Main's four image
 * buttons must show with a loaded picture and its left nav button must be hidden. With no active
 * network, an error dialog appears whose OK button leaves Main open. The website button must start
 * a view intent, and the partners button must start Partners, which is then launched from that
 * very intent and must load its page into the web view.
 */
package is.dorrezo.rush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import is.dorrezo.rush.android.activities.Main;
import is.dorrezo.rush.android.activities.Partners;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends AppTestBase {

    @Test
    public void opensWithItsFourMainButtons() {
        Main main = start(Main.class);
        for (int id : new int[] {R.id.main_btn_go, R.id.main_btn_partners, R.id.main_btn_website,
                R.id.main_btn_browse}) {
            ImageButton button = (ImageButton) main.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // A width above zero shows that an actual image was loaded into the button, not an
            // empty drawable.
            assertTrue(button.getDrawable().getIntrinsicWidth() > 0);
        }
        assertEquals(View.GONE, main.findViewById(R.id.navbtn_left).getVisibility());
        // With the connectivity left as the test base sets it up, no warning dialog may appear;
        // the next test removes the network to bring one up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withTheNetworkDownWarnsAndStaysOpen() {
        // The active network is cleared before Main is started, so the check Main makes while
        // starting finds no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Main main = start(Main.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.title_network_error), shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.network_error), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.dialog_ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click handling queued there, so isFinishing is read only
        // after the OK handler has had its chance to close Main.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void websiteButtonOpensTheCampaignSite() {
        Intent site = click(start(Main.class), R.id.main_btn_website);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.poster-campaign.example/", site.getDataString());
    }

    @Test
    public void partnersButtonOpensThePartnersPage() {
        Intent partnersIntent = click(start(Main.class), R.id.main_btn_partners);
        assertEquals(Partners.class.getName(), partnersIntent.getComponent().getClassName());
        // Partners is started with exactly the intent Main produced, so any extras Main puts on it
        // reach the page being checked.
        Partners partners = start(Partners.class, partnersIntent);
        WebView page = (WebView) partners.findViewById(R.id.partners_webview);
        assertEquals("http://www.poster-campaign.example/partners/", shadowOf(page).getLastLoadedUrl());
        click(partners, R.id.navbtn_left);
        assertTrue(partners.isFinishing());
    }
}
