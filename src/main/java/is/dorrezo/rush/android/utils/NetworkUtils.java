package is.dorrezo.rush.android.utils;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * Talks to the campaign server.
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * Posts <i>nameValuePairs</i> as a form to <i>url</i>.
     *
     * @return the server's response, or null if the request failed
     */
    public static HttpResponse basicPost(String url, List<NameValuePair> nameValuePairs) {
        HttpPost httpPost = new HttpPost(url);
        try {
            // The form fields are URL-encoded as UTF-8.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            // A new client for every call; nothing is shared between requests.
            return new DefaultHttpClient().execute(httpPost);
        } catch (IOException e) {
            Log.e(TAG, "POST to " + url + " failed: " + e);
            return null;
        }
    }
}
