package is.dorrezo.rush.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 
 * Helper for handling several different aspects regarding bitmap handling
 * 
 */
public class BitmapUtils {

    private final static String TAG = "BitmapUtils";
    
    /**
     * Get bitmap size
     * 
     * @param Context context
     * 
     * @return map with the bitmap "width" and "height" (both 0 on failure)
     */
    public static Map<String, Integer> getBitmapDimensions(Context context, Uri photoUri) {
      
        // Always holds both "width" and "height" keys, so callers can unbox them without a null
        // check.
        Map<String, Integer> bitmapDimensions = new HashMap<String, Integer>();  
      
        try {
            // Get Image dimension - we don't want the bitmap to be loaded into memory
            InputStream is = context.getContentResolver().openInputStream(photoUri);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            bmOptions.inJustDecodeBounds = true;        
            BitmapFactory.decodeStream(is, null, bmOptions);
            is.close();
            bitmapDimensions.put("width", bmOptions.outWidth);
            bitmapDimensions.put("height", bmOptions.outHeight);
        } catch (Exception e) {
            bitmapDimensions.put("width", 0);
            bitmapDimensions.put("height", 0);
            e.printStackTrace();
        }

        return bitmapDimensions;
    }
    
    /**
     * Returns input Bitmap Scaled to at most 1638400 bytes.
     * 
     * @param Context context for access to file, Uri of image from execution context (e.g. camera) onActivityResult 
     * @return Scaled Bitmap
     */
    public static Bitmap reduceBitmap(Context context, Uri imageUri) {
        
        Bitmap  scaledBitmap = null;           
        
        if (imageUri != null) {
            
            // 1638400 bytes at 4 bytes per ARGB_8888 pixel allows 409600 pixels, for example 640
            // by 640.
            final int MAX_BYTES = 1638400;
            
            // Get Image dimension
            Map<String, Integer> imageDimensions = getBitmapDimensions(context, imageUri);
            int origWidth = imageDimensions.get("width");
            int origHeight = imageDimensions.get("height");
            int sampleSize = 1;
            
            // Keep increasing the sample size until the decoded bitmap fits in MAX_BYTES
            int currentWidth = origWidth;
            int currentHeight = origHeight;
            // The sample size doubles, as the decoder rounds it down to a power of two. Example:
            // 3264 by 2448 needs sampleSize 8, giving 408 by 306 times 4, about 500 KB. A
            // failed dimension read of 0 by 0 skips the loop and keeps sampleSize 1.
            while(currentWidth*currentHeight*4 > MAX_BYTES) {
                sampleSize *= 2;
                currentHeight = origHeight / sampleSize;
                currentWidth = origWidth / sampleSize;
            }     
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = sampleSize;
            
            scaledBitmap = decodeBitmap(context, imageUri, options);
        }
        
        return scaledBitmap;
    }
    
    public static Bitmap decodeBitmap(Context context, Uri photoUri, BitmapFactory.Options options) {
        Bitmap bitmapToReturn = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(photoUri);
            // Returns null if the stream cannot be opened or decoded; the exception is only
            // printed.
            bitmapToReturn = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmapToReturn;
    }
    
    public static Bitmap cropImage(Bitmap bitmap, int requiredWidth, int requiredHeight) {

        // Output is RGB_565, so any alpha in the source is dropped.
        Bitmap dest = Bitmap.createBitmap(requiredWidth, requiredHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(dest);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, requiredWidth, requiredHeight);

        // Crop the source to maintain aspect ratio and to fill the destination
        // rectangle.
        int dx = (src.width() - dst.width()) / 2;
        int dy = (src.height() - dst.height()) / 2;
        
        // only crop when source is larger than destination.
        src.inset(Math.max(0, dx), Math.max(0, dy));
        dst.inset(Math.max(0, -dx), Math.max(0, -dy));
        
        canvas.drawBitmap(bitmap, src, dst, null);
        
        return dest;
    }
    
    /**
     * Take input bitmap and crop the bitmap to match desired aspect ratio (you might want to use fitPicToScreen 
     *  but when you do this method crops the image so the required height phone screen orientation is maintained)
     * 
     * @param bitmap
     * @param desiredWidth
     * @param desiredHeight
     * @return cropped image at max width matching the desired aspect ratio.
     */
    public static Bitmap fixAspectRatio(Bitmap bitmap, float desiredWidth, float desiredHeight) {
        
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();
        // Ratios are height over width. For example 1000 by 1000 against a 480 by 800 target gives
        // 1.0 against 1.667, so width becomes 600 and height stays 1000.
        float picRatio = picHeight / picWidth;
        float desiredRatio = desiredHeight / desiredWidth;
        float fixedWidth = picWidth;
        float fixedHeight = picHeight;
        
        // Scale bitmap so aspect ratio is maintained if input bitmap aspect ration differs from desired bitmap aspect ration.
        if (picRatio < desiredRatio)
            fixedWidth = picHeight * (desiredWidth / desiredHeight);
        if (picRatio > desiredRatio)
            fixedHeight = picWidth * (desiredHeight / desiredWidth);
        
        // Truncating to int can lose up to one pixel in each dimension.
        return cropImage(bitmap, (int) fixedWidth, (int) fixedHeight);
    }
    
    public static Bitmap fitPicToScreen(Context context, Bitmap photo)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        
        Bitmap returnBitmap = photo;
        
        // A wider photo is centre-cropped to the screen minus status bar without scaling; an equal
        // width is returned unchanged and uncropped.
        if (photo.getWidth() > display.getWidth()) {
            returnBitmap = cropImage(photo, display.getWidth(), display.getHeight()-getStatusBarHeight(context));
        } 
        else if (photo.getWidth() < display.getWidth()) {
            // Scales up to screen width keeping aspect ratio, then crops the height to the visible
            // area.
            float multiplier = display.getWidth()/((float)photo.getWidth());
            float newHeight = multiplier*photo.getHeight();
            returnBitmap = Bitmap.createScaledBitmap(photo, display.getWidth(), (int) newHeight, false);
            returnBitmap = cropImage(returnBitmap, display.getWidth(), display.getHeight()-getStatusBarHeight(context));
        }
        
        return returnBitmap;
    }

    /** Estimated status bar height: 25dp converted to pixels. */
    public static int getStatusBarHeight(Context context) { 
        // For example a density of 2.0 gives 50 pixels; the added 0.5 rounds to the nearest pixel.
        return (int) (25.0F * context.getResources().getDisplayMetrics().density + 0.5);
    }
    
    /**
     * Converts a bitmap to a base64 encoded bitmap 
     * 
     * @return base64 string of the image that was base64 encoded
     */    
    public static String encodeBitmap(Context context, Bitmap unEncodedBitmap) {
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 JPEG; Base64.DEFAULT inserts line breaks in the output.
        unEncodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }
}
