package is.dorrezo.rush.android.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.DorrezoActivity;

/**
 * Shows the campaign's partners page in a web view.
 */
public class Partners extends DorrezoActivity {

    private static final String PARTNERS_URL = "http://www.poster-campaign.example/partners/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partners);
        // Runs after setContentView, since initViews finds its views in this layout.
        initViews();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    protected void initViews() {
        // Nothing comes after this page.
        findViewById(R.id.navbtn_right).setVisibility(View.GONE);
        WebView webView = (WebView) findViewById(R.id.partners_webview);
        // Links open in the view, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        // The load starts after the client is set, so even a redirect on the first page stays in
        // the view.
        webView.loadUrl(PARTNERS_URL);
    }
}
