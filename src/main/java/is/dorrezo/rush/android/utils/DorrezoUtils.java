package is.dorrezo.rush.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import is.dorrezo.rush.android.R;

/**
 * Helpers shared by the screens: the network check and the fonts in assets.
 */
public class DorrezoUtils {

    /**
     * Returns whether a network connection is up. When it is not, the user is warned with a
     * dialog.
     *
     * @param context     the screen that shows the dialog
     * @param closeOnOk   if true, the screen is also closed when the user taps OK
     */
    public static boolean isNetworkOk(final Context context, final boolean closeOnOk) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, hence the null check before
        // isConnected.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        // The dialog does not block: false is returned at once and the caller goes on while it
        // shows.
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_network_error)
                .setMessage(R.string.network_error)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With closeOnOk the context must be an Activity, or the cast below throws
                        // on the tap.
                        if (closeOnOk) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
        return false;
    }

    /**
     * Returns the typeface of the font file <i>fontName</i> in assets.
     */
    public static Typeface getFont(Context context, String fontName) {
        // A new Typeface is made from the asset on every call.
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }
}
