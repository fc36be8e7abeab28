/*
 * Places the user's slogan over their photo, lets them drag it into position, and lets them choose
 * white or black text. It then renders the finished poster to a file. The photo is read from
 * external storage as a PNG named by the intent's image id, and the slogan comes from the same
 * intent. Views, colour buttons and marker animations are rebuilt on every resume, while
 * mCurrentButton keeps the chosen colour across those rebuilds. On next, the on-screen text
 * position and size are scaled to bitmap pixels and drawn with a logo onto a copy of the photo.
 * The result is saved as a JPEG under the same id before ReviewImage starts.
 */
package is.dorrezo.rush.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import is.dorrezo.rush.android.R;
import is.dorrezo.rush.android.utils.ButtonSelected;
import is.dorrezo.rush.android.utils.FileHandler;
import is.dorrezo.rush.android.utils.LayoutMoveListener;
import is.dorrezo.rush.android.utils.RushUtils;
import is.dorrezo.rush.android.utils.DorrezoActivity;
import is.dorrezo.rush.android.utils.DorrezoUtils;

/**
 * This activity takes the slogan the user entered on the previous screen,
 * puts it on an image and allows the user to move the text around the
 * image to his liking. He can also toggle the colour of the text to black or
 * white.
 */
public class MoveText extends DorrezoActivity {

    private static final String TAG = "MoveText";



    /**
     * Duration of the marker slide, in milliseconds.
     */
    private final int ANIMATION_TIME = 500;

    private Animation mBlackToWhiteAnimation;

    private Animation mWhiteToBlackAnimation;

    private Bitmap mUserImage;

    private ButtonSelected mCurrentButton;

    private ImageButton mBtnBlackText;

    private ImageButton mBtnWhiteText;

    private ImageView mButtonSelectedView;

    private ImageView mUserPhotoView;

    private RelativeLayout mSlidingLayout;

    private TextView mSlidingText;

    private String mUserSlogan;

    private String mImageName;

    /**
     * Visible height below the status bar. It is used as the basis for scaling vertical positions
     * onto the bitmap.
     */
    private float mScreenHeight;

    private float mScreenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_text);
        mCurrentButton = ButtonSelected.WHITE;
        mUserImage = loadImage();
        mImageName = getIntent().getStringExtra("imageId");

        initViews();
        initButtons();
        initAnimations();

    }

    /**
     * Rebuilds views, listeners and animations after every return to the foreground.
     * mCurrentButton is not reset, so initSlider keeps the colour last chosen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mUserImage = loadImage();
        initViews();
        initButtons();
        initAnimations();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void next(View view) {
        // The poster file must be written before ReviewImage starts, because that screen is given
        // only the image id.
        createUserSloganImage();
        Intent reviewImageIntent = new Intent(this, ReviewImage.class);
        reviewImageIntent.putExtra("imageId", mImageName);
        String userSlogan = getIntent().getStringExtra("userSlogan");
        reviewImageIntent.putExtra("userSlogan", userSlogan);
        startActivity(reviewImageIntent);
    }

    /**
     * This is where all the initialisation of views happens.
     */
    @Override
    protected void initViews() {
        // The status bar height is subtracted because the layout's coordinates, including the
        // slider margins used later, start below it.
        mScreenHeight = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay().getHeight()
                - RushUtils.getStatusBarHeight(this);

        mScreenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();

        mButtonSelectedView = (ImageView) findViewById(R.id.btn_selected);
        mUserPhotoView = (ImageView) findViewById(R.id.user_photo);
        mSlidingLayout = (RelativeLayout) findViewById(R.id.slider);
        // The listener is given the header view, whose height also offsets the vertical position
        // in createUserSloganImage.
        mSlidingLayout.setOnTouchListener(new LayoutMoveListener(findViewById(R.id.layout_header)));
        mSlidingText = (TextView) findViewById(R.id.sliding_text);
        mUserSlogan = getIntent().getStringExtra("userSlogan");
        mUserPhotoView.setImageBitmap(mUserImage);
        initSlider();
    }

    protected void initSlider() {
        mSlidingText.setText(mUserSlogan);
        // The text size depends only on the slogan length, via RushUtils.
        int fontSize = RushUtils.getFontSize(this, mUserSlogan
                .length());
        mSlidingText.setTextSize(fontSize);
        mSlidingText.setTextColor(mCurrentButton == ButtonSelected.WHITE ? Color.WHITE
                : Color.BLACK);
        mSlidingText.setTypeface(DorrezoUtils.getFont(this,
                "DINHandCondensedLight-Condensed.ttf"));
    }

    /**
     * Initialises the animations that slide the selection marker between the
     * black and white text buttons.
     */
    protected void initAnimations() {

        // The marker's current scroll offsets become the origin of both slides.
        int originalX = mButtonSelectedView.getScrollX();
        int originalY = mButtonSelectedView.getScrollY();

        int btnWidth = RushUtils.getColorButtonWidth(this);

        // Slides the marker one button width to the left. For example, with a width of 100 and an
        // origin of 0, it moves from 0 to -100. The reverse animation goes from -100 back to 0.
        // Fill-after keeps the marker at its end position.
        mWhiteToBlackAnimation = new TranslateAnimation(originalX, originalX
                - btnWidth, originalY, originalY);
        mWhiteToBlackAnimation.setDuration(ANIMATION_TIME);
        mWhiteToBlackAnimation.setFillAfter(true);

        mBlackToWhiteAnimation = new TranslateAnimation(originalX - btnWidth,
                originalX, originalY, originalY);
        mBlackToWhiteAnimation.setDuration(ANIMATION_TIME);
        mBlackToWhiteAnimation.setFillAfter(true);
    }

    /**
     * Initialise the black/white text colour button listeners.
     */
    protected void initButtons() {
        mBtnBlackText = (ImageButton) findViewById(R.id.btn_black_text);
        mBtnBlackText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only on a real change, so tapping the selected button does not replay the
                // animation. initSlider reapplies the colour together with the size and font.
                if (mCurrentButton != ButtonSelected.BLACK) {
                    mButtonSelectedView.startAnimation(mWhiteToBlackAnimation);
                    mCurrentButton = ButtonSelected.BLACK;
                    mSlidingText.setTextColor(Color.BLACK);
                    initSlider();
                }
            }
        });
        mBtnWhiteText = (ImageButton) findViewById(R.id.btn_white_text);
        mBtnWhiteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCurrentButton != ButtonSelected.WHITE) {
                    mButtonSelectedView.startAnimation(mBlackToWhiteAnimation);
                    mCurrentButton = ButtonSelected.WHITE;
                    mSlidingText.setTextColor(Color.WHITE);
                    initSlider();
                }
            }
        });
    }

    private Bitmap addInspiredByIcelandImage() {
        // A mutable ARGB_8888 copy is needed, because Canvas can only draw onto a mutable bitmap.
        Bitmap canvasBitmap = mUserImage.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(canvasBitmap);
        Bitmap beInspiredImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.come_and_be_inspired);

        // The offsets are one tenth of the width and one tenth of the height, respectively.
        int hOffset = canvasBitmap.getWidth() / 10;
        int vOffset = canvasBitmap.getHeight() / 10;

        // Scales the logo to half the photo's width. For example, an 800x600 photo and a 200-wide
        // logo give a scale of 2, so the logo becomes 400 wide.
        float scale = (canvasBitmap.getWidth() / 2f) / beInspiredImage.getWidth();

        Matrix matrix = new Matrix();

        matrix.postScale(scale, scale);

        beInspiredImage = Bitmap.createBitmap(beInspiredImage, 0, 0,
                                              beInspiredImage.getWidth(),
                                              beInspiredImage.getHeight(), matrix, true);


        // The left edge uses the height tenth, and the top leaves the width tenth plus the logo
        // height above the bottom. With the example above and a 400x100 scaled logo, x = 60 and y
        // = 600 - 80 - 100 = 420.
        canvas.drawBitmap(beInspiredImage, vOffset, mUserImage.getHeight()
                        - hOffset - beInspiredImage.getHeight(),
                null);
        return canvasBitmap;
    }

    private void createUserSloganImage() {
        Bitmap imageWithInspiredLogo = addInspiredByIcelandImage();
        Bitmap canvasBitmap = imageWithInspiredLogo.copy(Bitmap.Config.ARGB_8888,
                true);
        Canvas canvas = new Canvas(canvasBitmap);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlidingLayout
                .getLayoutParams();

        // Slider margins are relative to the content area below the header, so the header height
        // is added to get a screen y.
        float vPosition = params.topMargin
                + findViewById(R.id.layout_header).getHeight();
        float hPosition = params.leftMargin;

        float canvasWidth = canvasBitmap.getWidth();

        // Ratio of bitmap pixels to screen pixels across the width. It is applied to the font size
        // and the x position.
        float scale = canvasWidth / mScreenWidth;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint
                .setColor(mCurrentButton == ButtonSelected.WHITE ? Color.WHITE
                        : Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);

        float fontSize = mSlidingText.getTextSize();

        fontSize *= scale;
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(DorrezoUtils.getFont(this,
                "DINHandCondensedLight-Condensed.ttf"));

        // The vertical ratio is taken separately, because the photo may not fill the screen height
        // in the same proportion.
        float percentage = canvasBitmap.getHeight() / mScreenHeight;

		/*
         * This will fix the vertical position of the original slogan to sit on
		 * the right place on this new canvas.
		 */
        vPosition *= percentage;
        // drawText places the baseline at y, so the scaled font size is added to move the text
        // from its top to its baseline. For example, on a 480x775 screen with a 960x1550 bitmap,
        // top margin 100, header 50 and text size 30: (100 + 50) * 2 + 60 = 360.
        vPosition += fontSize;
        
        
        //Hack to remove the top margin on the font that throws off these calculations
        int fontJumpRemovalHack = RushUtils
        .getPixelJump(MoveText.this, mUserSlogan.length());

        // The x position is scaled by the width ratio, the same ratio applied to the font size.
        canvas.drawText(mSlidingText.getText().toString(), hPosition * scale,
                vPosition - fontJumpRemovalHack, textPaint);
        // Saved as a JPEG at quality 95, next to the PNG that loadImage reads.
        FileHandler.writeImageToExternalStorage(this, canvasBitmap, mImageName + ".jpg", 95, true);

    }

    /**
     * Method for loading the user's photo from external storage.
     *
     * @return The loaded bitmap.
     */
    private Bitmap loadImage() {
        return FileHandler.readImageFromExternalStorage(this, mImageName + ".png");
    }
}
