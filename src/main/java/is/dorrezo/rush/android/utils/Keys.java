/*
 * String keys for intent extras and bundle entries, shared so the sending and receiving screens
 * agree. UserInfo, for example, reads the image id, reason and slogan with them and writes the
 * name and email entries.
 */
package is.dorrezo.rush.android.utils;

public final class Keys {

    /** Image number for filename to be stored */
    public static final String KEY_IMAGE_NUMBER = "1";
    
    public static final String KEY_TWITTER_POST_SUCCESS = "twitter_post_success";
    
    /** Facebook access */
    public static final String KEY_FB_ACCESS_TOKEN = "fb_access_token";
    public static final String KEY_FB_EXPIRES = "fb_expires";
    
    public static final String KEY_PHOTO_URL = "photoPath";
    public static final String KEY_CROPPED_PHOTO_URI = "croppedPhotoUri";
    public static final String KEY_CAMERA_CAPTURE_LOCATION_URI = "cameraCaptureLocationUri";
    public static final String KEY_ALBUM_PHOTO_URI = "albumPhotoUri";
    
    /**
     * Key for a nested Bundle whose entries use KEY_FIRST_NAME, KEY_LAST_NAME and KEY_EMAIL.
     */
    public static final String KEY_INFO_BUNDLE = "info_bundle";
    
    public static final String KEY_FIRST_NAME = "first_name"; 
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_EMAIL = "email";
    
    /**
     * The stored string differs from the constant's name, so callers must use the constant, not a
     * literal.
     */
    public static final String KEY_USER_REASON = "goodReasons";
    public static final String KEY_USER_SLOGAN = "userSlogan";
    
    /** Image id */
    public static final String KEY_IMAGE_ID = "imageId";
}
