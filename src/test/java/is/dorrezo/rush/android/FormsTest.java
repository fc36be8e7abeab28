/*
 * Drives the two form screens at the end of the poster flow, MyReasons and then UserInfo, through
 * AppTestBase's start and click helpers. Each screen's right nav button must start the next
 * activity carrying the typed text together with the image id and slogan extras it was started
 * with, and its left nav button must finish the screen.
 */
package is.dorrezo.rush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import is.dorrezo.rush.android.activities.MyReasons;
import is.dorrezo.rush.android.activities.Publish;
import is.dorrezo.rush.android.activities.UserInfo;
import is.dorrezo.rush.android.utils.Keys;

import org.junit.Test;

public class FormsTest extends AppTestBase {

    @Test
    public void reasonsGoOnToUserInfoWithTheImageAndSlogan() {
        MyReasons reasons = start(MyReasons.class,
                new Intent().putExtra("imageId", "1").putExtra("userSlogan", "HELLO"));
        ((EditText) reasons.findViewById(R.id.et_reasons)).setText("Because");
        // click hands back the intent the click started, so the next screen is checked without
        // being launched. The start intent uses the literal names imageId and userSlogan while the
        // result is read through Keys, so this passes only if MyReasons forwards the values under
        // the Keys names.
        Intent userInfo = click(reasons, R.id.navbtn_right);
        assertEquals(UserInfo.class.getName(), userInfo.getComponent().getClassName());
        assertEquals("Because", userInfo.getStringExtra(Keys.KEY_USER_REASON));
        assertEquals("1", userInfo.getStringExtra(Keys.KEY_IMAGE_ID));
        assertEquals("HELLO", userInfo.getStringExtra(Keys.KEY_USER_SLOGAN));
        click(reasons, R.id.navbtn_left);
        assertTrue(reasons.isFinishing());
    }

    @Test
    public void nameAndEmailGoOnToPublishInTheInfoBundleAnEmptyOneAsEmpty() {
        UserInfo userInfo = start(UserInfo.class, new Intent().putExtra("goodReasons", "Because")
                .putExtra("imageId", "1").putExtra("userSlogan", "HELLO"));
        ((EditText) userInfo.findViewById(R.id.publish_edit_first_name)).setText("Anna");
        ((EditText) userInfo.findViewById(R.id.publish_edit_last_name)).setText("Jones");
        Intent publish = click(userInfo, R.id.navbtn_right);
        assertEquals(Publish.class.getName(), publish.getComponent().getClassName());
        Bundle info = publish.getBundleExtra(Keys.KEY_INFO_BUNDLE);
        assertEquals("Anna", info.getString(Keys.KEY_FIRST_NAME));
        assertEquals("Jones", info.getString(Keys.KEY_LAST_NAME));
        // The email field is never typed into, yet it must arrive as an empty string rather than
        // null. First name, last name and email travel inside the info bundle, while reason,
        // slogan and image id stay top-level extras.
        assertEquals("", info.getString(Keys.KEY_EMAIL));
        assertEquals("Because", publish.getStringExtra(Keys.KEY_USER_REASON));
        assertEquals("HELLO", publish.getStringExtra(Keys.KEY_USER_SLOGAN));
        assertEquals("1", publish.getStringExtra(Keys.KEY_IMAGE_ID));
        click(userInfo, R.id.navbtn_left);
        assertTrue(userInfo.isFinishing());
    }
}
