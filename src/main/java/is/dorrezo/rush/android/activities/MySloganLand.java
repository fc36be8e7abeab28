/*
 * Takes the slogan the user types for the chosen photo and sends it on to MoveText. The imageId
 * extra from the previous screen is passed through unchanged.
 */
package is.dorrezo.rush.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.DorrezoUtils;

/**
 * Make Your Own Land: Slogan Activity
 * <p/>
 * This is where the user types the slogan that goes on the photo.
 */
public class MySloganLand extends DorrezoActivity {

    /**
     * Set in initViews and read in next, so initViews must run before the next button can be
     * tapped.
     */
    private EditText mSloganEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_slogan_land);
        // Runs after setContentView, because findViewById finds nothing until the layout is
        // inflated.
        initViews();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void next(View view) {
        Intent moveTextIntent = new Intent(this, MoveText.class);
        // Forwarded as received; if the extra is missing, MoveText gets null under "imageId".
        moveTextIntent.putExtra("imageId", getIntent().getStringExtra("imageId"));
        // The text is sent as typed. An empty field gives an empty slogan, since nothing checks
        // it.
        moveTextIntent.putExtra("userSlogan", mSloganEditText.getText().toString());
        startActivity(moveTextIntent);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.label_land)).setTypeface(DorrezoUtils.getFont(this,
                "DINNextLTPro-MediumCond.otf"));
        mSloganEditText = (EditText) findViewById(R.id.et_slogan);
    }
}
