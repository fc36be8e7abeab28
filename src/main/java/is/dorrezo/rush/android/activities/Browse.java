/*
 * Shows a list of poster images fetched from a remote server. The list starts with an empty
 * ImageAdapter. Each time the screen resumes and the network check passes, a GetImageUrls task
 * posts a request off the UI thread. Its result passes through three helpers in turn: the response
 * body is parsed into a JSONObject, the "inspiration" array is taken from it, and each entry's
 * "image" string is collected. Each helper turns a failure into null for the next one, and
 * onPostExecute swaps in a new adapter built from the final array.
 */
package is.dorrezo.rush.android.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.ImageAdapter;
import is.dorrezo.rush.android.utils.NetworkUtils;
import is.dorrezo.rush.android.utils.DorrezoUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Browse extends ListActivity {

    private static final String TAG = "Browse";

    private ImageAdapter mImageAdapter;

    /**
     * Refreshed on every onResume, so it reflects the network state at the last return to this
     * screen.
     */
    private Boolean mNetworkOK;

    /**
     * Only looked up when the network check fails, so it stays null while a fetch is running.
     */
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse);
        // Gives the list an adapter straight away, so the screen can draw before any URLs arrive.
        mImageAdapter = new ImageAdapter(this);
        setListAdapter(mImageAdapter);
        initViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen sends a fresh request.
        mNetworkOK = DorrezoUtils.isNetworkOk(this, true);
        if (mNetworkOK) {
            GetImageUrls task = new GetImageUrls();
            task.execute();
        } else {
            // No task will run to fill the list, so the spinner is hidden here instead.
            mProgressBar = (ProgressBar)
                    findViewById(R.id.img_progressBar);
            mProgressBar.setVisibility(View.GONE);
        }
    }


    public void back(View view) {
        onBackPressed();
    }

    public void next(View view) {
        Intent photoSourceIntent = new Intent(this, PhotoSource.class);
        startActivity(photoSourceIntent);
    }

    /**
     * This is where all the initialisation of views happens.
     */
    private void initViews() {
        findViewById(R.id.logo).setVisibility(View.GONE);
        findViewById(R.id.navbtn_right)
                .setBackgroundResource(R.drawable.btn_make_your_own);
    }

    /**
     * Reads the entity body as a string and tokenises it. If reading fails, result stays empty and
     * parsing fails too. A null response throws inside the first try. Any of these failures leaves
     * null as the return value.
     */
    private JSONObject getJsonObjectFromRawResponse(HttpResponse rawResponse) {
        String result = "";

        try {
            result = EntityUtils.toString(rawResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = null;
        try {
            JSONTokener tokener = new JSONTokener(result);
            // If the top-level JSON value is an array or a primitive, this cast throws and is
            // caught, so the method returns null.
            jsonObject = (JSONObject) tokener.nextValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * A null argument or a missing or non-array "inspiration" key throws inside the try and yields
     * null.
     */
    private JSONArray getInspiredArrayFromJsonObject(JSONObject jsonObject) {
        JSONArray inspiredArray = null;

        try {
            inspiredArray = jsonObject.getJSONArray("inspiration");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inspiredArray;
    }

    /**
     * The array is sized before the loop, so a bad entry stops the loop and leaves the later slots
     * null. For example, three entries where the second lacks "image" give {first url, null,
     * null}. A null argument gives a null result.
     */
    private String[] getImageUrlsFromJsonArray(JSONArray jsonArray) {
        String[] inspiredUrls = null;

        if (jsonArray != null) {
            inspiredUrls = new String[jsonArray.length()];

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    inspiredUrls[i] = jsonObj.getString("image");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return inspiredUrls;
    }

    private class GetImageUrls extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            String url = "http://www.poster-campaign.example/json-inspiration-poster/";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Asks for the first page of 20 entries.
            nameValuePairs.add(new BasicNameValuePair("howmany", "20"));
            nameValuePairs.add(new BasicNameValuePair("pagenumber", "1"));

            HttpResponse rawResponse = NetworkUtils.basicPost(url,
                    nameValuePairs);

            JSONObject jsonObject = getJsonObjectFromRawResponse(rawResponse);

            JSONArray inspiredArray = getInspiredArrayFromJsonObject(jsonObject);

            String[] inspiredUrls = getImageUrlsFromJsonArray(inspiredArray);
            return inspiredUrls;
        }


        /**
         * Runs on the UI thread, so it may touch the toast and the list. The adapter is rebuilt
         * even after the error toast, and the null array is passed to ImageAdapter.
         */
        public void onPostExecute(String[] inspiredUrls) {
            if (inspiredUrls == null) {
                Toast.makeText(Browse.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
            }
            mImageAdapter = new ImageAdapter(Browse.this, inspiredUrls);
            setListAdapter(mImageAdapter);
        }

    }
}
