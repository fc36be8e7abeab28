package is.dorrezo.rush.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import campaign.CampaignServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the tests share: the host's part (mounted storage, the camera's and gallery's image files,
 * the campaign server stand-in) and driving the screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * Each test gets fresh folders, removed afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected final Application app = RuntimeEnvironment.getApplication();

    private CampaignServer server;

    /**
     * FileHandler reads and writes only with mounted storage; tests that need it gone remove it
     * themselves.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        // Only tests that called startServer have a server to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the campaign server stand-in on a new, empty posters folder. */
    protected File startServer() throws IOException {
        // A new empty folder, so each test sees only the posters it writes.
        File posters = temp.newFolder();
        server = new CampaignServer(posters);
        return posters;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Taps the view and returns the screen that it starts, if any. */
    protected static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Runs the click's posted work so the started screen is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main thread until the condition holds, while background tasks go on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds at most.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the main looper's clock so posted results are delivered; the sleep gives
            // real background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Writes a one-coloured image, JPEG or PNG by its name. */
    protected static File writeImage(File file, int width, int height, int color) throws IOException {
        // Native graphics mode makes the pixels real, so tests can read colours back.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        // The parent folder may not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
