package is.dorrezo.rush.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.DorrezoUtils;

/**
 * Make Your Own Land: Reasons Activity
 * <p/>
 * This is where the user enters his reasons for Iceland rocking his socks off.
 */
public class MyReasons extends DorrezoActivity {

    private EditText mReasonsEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reasons);
        initViews();
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Passes the reasons along and forwards the image id and slogan from this screen's intent
     * unchanged.
     */
    public void next(View view) {
        Intent userInfoIntent = new Intent(this, UserInfo.class);
        String userReasons = mReasonsEditText.getText().toString();
        userInfoIntent.putExtra("goodReasons", userReasons);
        String imageId = getIntent().getStringExtra("imageId");
        userInfoIntent.putExtra("imageId", imageId);
        String userSlogan = getIntent().getStringExtra("userSlogan");
        userInfoIntent.putExtra("userSlogan", userSlogan);
        startActivity(userInfoIntent);
    }

    /**
     * This is where all the initialisation of views happens.
     */
    @Override
    protected void initViews() {
        // The logo is hidden to make room for the reasons form.
        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.label_reason_title))
                .setTypeface(DorrezoUtils.getFont(this,
                        "DINNextLTPro-MediumCond.otf"));

        mReasonsEditText = (EditText) findViewById(R.id.et_reasons);
    }
}
