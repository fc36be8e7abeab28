/*
 * Shows the finished poster, read from storage under the imageId extra plus ".jpg". Next passes
 * imageId and userSlogan on unchanged to MyReasons.
 */
package is.dorrezo.rush.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.FileHandler;

/**
 * Shows the finished poster, the photo with the logo and the slogan, before the reasons.
 */
public class ReviewImage extends DorrezoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_image);
        initViews();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void next(View view) {
        Intent myReasonsIntent = new Intent(this, MyReasons.class);
        // Both extras are copied as received, so a missing one reaches MyReasons as null.
        myReasonsIntent.putExtra("imageId", getIntent().getStringExtra("imageId"));
        myReasonsIntent.putExtra("userSlogan", getIntent().getStringExtra("userSlogan"));
        startActivity(myReasonsIntent);
    }

    /**
     * When the file cannot be read, the read returns null and the image view stays empty.
     */
    @Override
    protected void initViews() {
        ((ImageView) findViewById(R.id.photo_review)).setImageBitmap(FileHandler
                .readImageFromExternalStorage(this, getIntent().getStringExtra("imageId") + ".jpg"));
    }
}
