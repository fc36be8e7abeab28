package is.dorrezo.rush.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.DorrezoUtils;

/**
 * This is the main entry point of the application. It presents the user with
 * four options, to continue to the {@link PhotoSource} activity, {@link
 * Partners} activity, {@link Browse} activity or the campaign website.
 */
public class Main extends DorrezoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initViews();
        initButtons();
        // Called for its side effect of warning the user early; the result is ignored here.
        DorrezoUtils.isNetworkOk(this, false);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Initialize the bottom navigational buttons
     */
    protected void initButtons() {
        findViewById(R.id.navbtn_left).setVisibility(View.GONE);
        findViewById(R.id.navbtn_right).setVisibility(View.GONE);
    }

    public void mainButton(View view) {
        // Dispatches by view id, so each main button in the layout must use this as its click
        // handler.
        switch (view.getId()) {
            case R.id.main_btn_go:
                startActivity(new Intent(this, PhotoSource.class));
                break;
            case R.id.main_btn_partners:
                startActivity(new Intent(this, Partners.class));
                break;
            case R.id.main_btn_website:
                String url = "http://www.poster-campaign.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.main_btn_browse:
                startActivity(new Intent(this, Browse.class));
                break;
            default:
                break;
        }
    }
}
