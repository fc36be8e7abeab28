/*
 * Sends the finished poster and the user's details to PUBLISH_URL as one form POST. The details
 * come from the launching intent: first name, last name and email in the info bundle, and reason
 * and slogan as plain extras. PublishPoster shows an indeterminate progress dialog on the main
 * thread and then builds and posts the form in the background. Back on the main thread it removes
 * the dialog and shows a toast if the post succeeded, or an error dialog if it did not.
 */
package is.dorrezo.rush.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.BitmapUtils;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.FileHandler;
import is.dorrezo.rush.android.utils.Keys;
import is.dorrezo.rush.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Publishes the poster with the user's name, email, reasons and slogan to the campaign server.
 */
public class Publish extends DorrezoActivity {

    private static final String PUBLISH_URL = "http://www.poster-campaign.example/publish-poster/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish);
        initViews();
    }

    @Override
    protected void initViews() {
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Publishes the poster; both next and the publish button call this.
     */
    public void next(View view) {
        // A new task is made for each tap because an AsyncTask instance can be executed only once.
        new PublishPoster().execute();
    }

    /**
     * The poster as base64 JPEG and the user's fields, as the server takes them.
     */
    private List<NameValuePair> getPosterFields() {
        Intent intent = getIntent();
        // Only the name and email fields are read from this bundle; reason and slogan are read
        // from the intent itself below.
        Bundle infoBundle = intent.getBundleExtra(Keys.KEY_INFO_BUNDLE);
        // The file name is the image id extra plus ".jpg". If no such file can be read, the result
        // is null.
        Bitmap poster = FileHandler.readImageFromExternalStorage(this,
                intent.getStringExtra(Keys.KEY_IMAGE_ID) + ".jpg");

        // The capacity of 6 matches the six fields added below.
        List<NameValuePair> fields = new ArrayList<NameValuePair>(6);
        // The image goes under the literal key "image"; every other field uses its Keys name as
        // the form key.
        fields.add(new BasicNameValuePair("image", BitmapUtils.encodeBitmap(this, poster)));
        fields.add(new BasicNameValuePair(Keys.KEY_FIRST_NAME, infoBundle.getString(Keys.KEY_FIRST_NAME)));
        fields.add(new BasicNameValuePair(Keys.KEY_LAST_NAME, infoBundle.getString(Keys.KEY_LAST_NAME)));
        fields.add(new BasicNameValuePair(Keys.KEY_EMAIL, infoBundle.getString(Keys.KEY_EMAIL)));
        fields.add(new BasicNameValuePair(Keys.KEY_USER_REASON, intent.getStringExtra(Keys.KEY_USER_REASON)));
        fields.add(new BasicNameValuePair(Keys.KEY_USER_SLOGAN, intent.getStringExtra(Keys.KEY_USER_SLOGAN)));
        return fields;
    }

    private class PublishPoster extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(Publish.this,
                    getString(R.string.dialog_title_upload),
                    getString(R.string.dialog_message_upload), true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // getPosterFields runs here on the background thread, so reading and encoding the
            // image stay off the main thread. basicPost returns null when the request throws an
            // IOException.
            HttpResponse response = NetworkUtils.basicPost(PUBLISH_URL, getPosterFields());
            // Only status 200 counts as published. A null response, or any other status such as
            // 302 or 500, gives false.
            return response != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        }

        @Override
        protected void onPostExecute(Boolean published) {
            // The dialog is dismissed before either outcome is shown, so it never stays over the
            // toast or the error dialog.
            mProgressDialog.dismiss();
            if (published) {
                Toast.makeText(Publish.this, R.string.publish_successful, Toast.LENGTH_LONG).show();
            } else {
                // The OK button has no listener: it only closes the dialog and leaves the user
                // here, so next can be tapped again.
                new AlertDialog.Builder(Publish.this)
                        .setTitle(R.string.dialog_title_error)
                        .setMessage(R.string.dialog_message_upload_error)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show();
            }
        }
    }
}
