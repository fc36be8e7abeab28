package is.dorrezo.rush.android.utils;

import android.app.Activity;

/**
 * Base of the app's screens: each one sets up its views in initViews().
 */
public abstract class DorrezoActivity extends Activity {

    /**
     * This is where all the initialisation of views happens.
     */
    protected abstract void initViews();
}
