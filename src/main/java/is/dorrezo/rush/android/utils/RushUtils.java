package is.dorrezo.rush.android.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import is.dorrezo.rush.android.R;

/**
 * Sizes for placing the slogan on the user's photo.
 */
public class RushUtils {

    /** Width of a condensed glyph compared to the text size. */
    private static final float GLYPH_WIDTH_RATIO = 0.6f;

    public static int getStatusBarHeight(Context context) {
        return BitmapUtils.getStatusBarHeight(context);
    }

    /**
     * Text size of the slogan in sp: slogan_text_size, or smaller when a slogan of
     * <i>sloganLength</i> characters would not fit the screen's width at that size.
     */
    public static int getFontSize(Context context, int sloganLength) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The dimension in pixels divided by scaledDensity gives sp.
        float maxSize = context.getResources().getDimension(R.dimen.slogan_text_size)
                / metrics.scaledDensity;
        // Screen width in sp over the slogan's width at size 1. E.g. 720 px at scaledDensity 2 is
        // 360 sp; 30 characters take 0.6 × 30 = 18, so 20 sp fits. The max keeps an empty slogan
        // from dividing by zero.
        float fittingSize = metrics.widthPixels / metrics.scaledDensity
                / (GLYPH_WIDTH_RATIO * Math.max(sloganLength, 1));
        // Truncated, so the slogan never comes out wider than fittingSize allows.
        return (int) Math.min(maxSize, fittingSize);
    }

    /** Width of the black and white text buttons, the distance the selection marker slides. */
    public static int getColorButtonWidth(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_black_text).getIntrinsicWidth();
    }

    /**
     * The text view puts the slogan's baseline the font's top padding below its top, while the
     * image is drawn with the baseline one text size below: this is the difference in pixels.
     */
    public static int getPixelJump(Context context, int sloganLength) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                getFontSize(context, sloganLength), context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        paint.setTypeface(DorrezoUtils.getFont(context, "DINHandCondensedLight-Condensed.ttf"));
        paint.setTextSize(textSize);
        // top is negative, above the baseline: at 40 px with a top of -36 the jump is 4 px.
        return Math.round(textSize + paint.getFontMetrics().top);
    }
}
