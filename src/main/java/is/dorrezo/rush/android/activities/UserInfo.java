/*
 * Shows a form for first name, last name and email and passes the entries on to the Publish
 * activity. onCreate sets the layout, keeps the image id from the launching intent, then calls
 * initViews. initViews looks up the three label views, hides the logo and sets a font on each
 * label. next reads the three edit fields into a nested Bundle. It forwards that Bundle with the
 * kept image id and the reason and slogan extras, which it copies from the incoming intent
 * unchanged.
 */
package is.dorrezo.rush.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.Keys;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.DorrezoUtils;

public class UserInfo extends DorrezoActivity {
    
    private final String TAG = getClass().getSimpleName();
    
    private TextView mFirstNameText;
    private TextView mLastNameText;
    private TextView mEmailText;
    
    private String mImageName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initViews runs, or its findViewById calls find no views.
        setContentView(R.layout.user_info);
        
        // Kept until next() forwards it; null if the launching intent carried no such extra.
        mImageName = this.getIntent().getStringExtra(Keys.KEY_IMAGE_ID);
        
        initViews();
    }
    
    /**
     * Does what the title suggest
     */
    public void back(View v) {
        this.onBackPressed();
    }
    
    @Override
    protected void initViews() {
        ImageView logo = (ImageView) this.findViewById(R.id.logo);
        // GONE, not INVISIBLE, so the logo also takes no space in the layout.
        logo.setVisibility(View.GONE);
        
        mFirstNameText = (TextView) this.findViewById(R.id.publish_txt_first_name);
        mLastNameText = (TextView) this.findViewById(R.id.publish_txt_last_name);
        mEmailText = (TextView) this.findViewById(R.id.publish_txt_email);
        
        mFirstNameText.setTypeface(DorrezoUtils.getFont(this, "DINNextLTPro-MediumCond.otf"));
        mLastNameText.setTypeface(DorrezoUtils.getFont(this, "DINNextLTPro-MediumCond.otf"));
        mEmailText.setTypeface(DorrezoUtils.getFont(this, "DINNextLTPro-MediumCond.otf"));
        
    }

    /**
     * Does what the title suggest
     */
    public void next(View view) {        

        Bundle infoBundle = new Bundle();

        // Read at click time straight from the edit fields, with no checks, so blank fields are
        // sent as empty strings.
        String firstName = ((EditText) findViewById(R.id.publish_edit_first_name)).getText().toString();
        String lastName = ((EditText) findViewById(R.id.publish_edit_last_name)).getText().toString();
        String email = ((EditText) findViewById(R.id.publish_edit_email)).getText().toString();
        
        infoBundle.putString(Keys.KEY_FIRST_NAME, firstName);
        infoBundle.putString(Keys.KEY_LAST_NAME, lastName);
        infoBundle.putString(Keys.KEY_EMAIL, email);
        
        Intent publishIntent = new Intent(this, Publish.class);

        // Copied from the incoming intent; if either extra is absent, null is put under the same
        // key for Publish.
        String userReason = getIntent().getStringExtra(Keys.KEY_USER_REASON);
        String userSlogan = getIntent().getStringExtra(Keys.KEY_USER_SLOGAN);
        
        publishIntent.putExtra(Keys.KEY_USER_REASON, userReason);
        publishIntent.putExtra(Keys.KEY_USER_SLOGAN, userSlogan);
        
        // The names travel inside a nested Bundle while the other values are top-level extras, so
        // the receiver must read both levels.
        publishIntent.putExtra(Keys.KEY_INFO_BUNDLE, infoBundle);
        publishIntent.putExtra(Keys.KEY_IMAGE_ID, mImageName);
        startActivity(publishIntent);
    }
}
