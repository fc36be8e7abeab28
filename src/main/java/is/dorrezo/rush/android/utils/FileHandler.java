package is.dorrezo.rush.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads, writes and deletes images under an "images" folder of the app's external files directory,
 * and builds camera output paths in the public Pictures directory.
 */
public class FileHandler {

    private static final String TAG = "FileHandler";
    /** Media type Image tag */ 
    public static final int MEDIA_TYPE_IMAGE = 1;
    /** Media type video tag */
    public static final int MEDIA_TYPE_VIDEO = 2;
	/** Internal directory where our cached images are */
    private static final String IMAGE_SAVE_LOCATION = "/images/";

    /**
     * Writes the <i>image</i> to external storage. This should be a private directory in order not to flood the users space.
     * 
     * @param	context	The applications context.
     * @param	image	Bitmap to be written to external storage.
     * @param	imageName	Name of file we save.
     * @param	resolution	The resolution used in the compression.
     * @param	compress	If we write the image as PNG or JPG. True will store the image as JPG with resolution 
     * 						for compression and false will keep the quality the same and store it in PNG. 
     */			
    public static void writeImageToExternalStorage(Context context, Bitmap image, String imageName, int resolution, boolean compress)
    {   	
    	/* First we check if we have writing rights to the external storage. */
    	String state = Environment.getExternalStorageState();
    	
    	/* If we have writing permission. */
    	if (Environment.MEDIA_MOUNTED.equals(state))
    	{
    		/* Get external dir */
    		File root = context.getExternalFilesDir(null);
    		
    		/* Then we will store the image into this dir */
    		File imagesDir = new File(root, IMAGE_SAVE_LOCATION);
    		
    		/* If the directory does note exist we will create it. */
    		if (!imagesDir.exists()) {
    			// The result of mkdirs is ignored; if it fails the later FileOutputStream throws
    			// and is logged.
    			imagesDir.mkdirs();
    		}

    		/* Then we create the file with the image name and annotate it to the images dir above. */
    		File imageSaveLocation = new File(imagesDir, imageName);

    		// JPEG uses resolution as its quality from 0 to 100; PNG ignores quality.
    		if(compress)
    		{	
    			writeCompress(image, resolution, imageSaveLocation);
    		}
    		else
    		{
    			writePNG(image, imageSaveLocation);
    		}			
		}
    }
    
    /**
     * Writes the file at <i>imageSaveLocation</i> as PNG.
     * 
     * @param image			The image we write.
     * @param imageSaveLocation			The location/file where we want to store the image.
     */
    private static void writePNG(Bitmap image, File imageSaveLocation)
    {
    	//capture the image and save it to memory using the filesream.
		FileOutputStream fos = null;
		// The stream is closed in the try and again in finally; a second close of a
		// FileOutputStream has no effect.
		try {
			fos = new FileOutputStream(imageSaveLocation);
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			Log.e("FileHandler_writeImage", "file not found exception: " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("FileHandler_writeImage", "IO exception: " + e.toString());
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Writes the file at <i>imageSaveLocation</i> as JPEG.
     * 
     * @param image			The image we write.
     * @param resolution	The resolution used in the compression.
     * @param imageSaveLocation			The location/file where we want to store the image.
     */
    private static void writeCompress(Bitmap image, int resolution, File imageSaveLocation)
    {
    	FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageSaveLocation);
			image.compress(Bitmap.CompressFormat.JPEG, resolution, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			Log.e("FileHandler_writeImage", "file not found exception: " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("FileHandler_writeImage", "IO exception: " + e.toString());
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
    }
    
    /**
     * Reads the image stored at <i>imageName</i> from the external storage.
     * 
     * @param	context		The applications context. Used for identifier the directories to store into etc.
     * @param	imageName	The name of the image we will try to read.
     * 
     * @return	The Bitmap at <i>imageName</i> of external storage. Returns null if not found
     */
    public static Bitmap readImageFromExternalStorage(Context context, String imageName)
    {
    	Bitmap image = null;
    	
    	/* First we check if we have access to the external storage. */
    	String state = Environment.getExternalStorageState();
    	// Reading accepts both mounted and read-only storage.
    	if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
    	{
    		Log.d(TAG, "External storage not readable");
    		return image;
    	}
    	
    	/* Get external dir */
		File root = context.getExternalFilesDir(null);
		
		/* Then we navigate to the images Directory */
		File imageDir = new File(root, IMAGE_SAVE_LOCATION);
		
		/* Last we add the file name. */
		File imageSaveLocation = new File(imageDir, imageName);
		
		/* Return null if the image does not exist. */
		if(!imageSaveLocation.exists())
		{
			Log.d(TAG, "Image location does NOT exists");
			return image;
		}
		
		// Resolution 100 is passed but readBitmapFromFile does not use it.
		image = readBitmapFromFile(imageSaveLocation, 100);
    	
    	return image;
    }
    
    /**
     * Returns if <i>imageName</i> exists in the external storage. Returns true if so.
     * 
     * @param	context		The applications context. Used for identifier the directories to store into etc.
     * @param	imageName	The name of the image we will try to read.
     * 
     * @return	This will be true if the file at <i>imageName</i> is found in our external storage.
     */
    public static Boolean imageExists(Context context, String imageName)
    {
    	// Returns false both when storage is unreadable and when the file is absent.
    	Boolean exists = false;
    	
    	Log.d(TAG, "trying to read image...");
    	/* First we check if we have access to the external storage. */
    	String state = Environment.getExternalStorageState();
    	if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
    	{
    		Log.d(TAG, "External storage not readable");
    		return exists;
    	}
    	
    	/* Get external dir */
		File root = context.getExternalFilesDir(null);
		
		/* Then we navigate to the images Directory */
		File imageDir = new File(root, IMAGE_SAVE_LOCATION);
		
		/* Last we add the file name. */
		File imageSaveLocation = new File(imageDir, imageName);
		
		/* Return false if the image does not exist. */
		if(!imageSaveLocation.exists())
		{
			Log.d(TAG, "Image does NOT exist");
			return exists;
		}
		else
			exists = true;
		
    	
    	return exists;
    }
    
    /**
     * Deletes the image with name <i>imageName</i> stored at external storage. 
     * 
     * @param	context		The applications context. Used for identifier the directories to store into etc.
     * @param	imageName	The name of the image we will try to read.
     */
    public static void deleteImageFromExternalStorage(Context context, String imageName)
    {
    	/* First we check if we have write access to the external storage. */
    	String state = Environment.getExternalStorageState();
    	// Deleting needs writable storage; otherwise nothing happens and no error is reported.
    	if (Environment.MEDIA_MOUNTED.equals(state))
    	{
	    	File cacheDir = context.getExternalFilesDir(null);
			File imagesDir = new File(cacheDir, IMAGE_SAVE_LOCATION);
			
			/* Make sure it exists */
			if (imagesDir.exists())
			{
				/* The file with the given image name */
		        File cacheFile = new File(imagesDir, imageName);
		        
		        /* Then we remove the file */
		        if (cacheFile.exists()) cacheFile.delete();
		        
			}
    	}
    }    

    /**
     * Returns a Dir+Filename for storing in Environment.DIRECTORY_PICTURES
     * 
     * @param MediaType, this would be either MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO
     *        This methods knows the difference between images and videos 
     *        and creates different filenames depending on the MediaType that is input
     * @return Uri from Environment.DIRECTORY_PICTURES, this is actually used when 
     *        requesting an image from the camera so it knows where to save this image
     *        to when the activity completes. 
     */
    public static Uri getOutputMediaFileUri(int type){
        // No file (storage unmounted, the directory cannot be created, or the type is neither
        // image nor video) gives no Uri.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Create a File for saving an image or video 
     * 
     */
    private static File getOutputMediaFile(int type) {

        File mediaStorageDir = null;
        File mediaFile = null;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            // This public Pictures folder differs from the private IMAGE_SAVE_LOCATION used by the
            // other methods.
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                      Environment.DIRECTORY_PICTURES), "InspiredByIceland");
            // This location works best if you want the created images to be shared
            // between applications and persist after your app has been uninstalled.

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()){
                // When mkdirs fails, mediaFile stays null.
                if (!mediaStorageDir.mkdirs()){
                    Log.d(TAG, "failed to create directory");
                } else {

                    // Create a media file name
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    if (type == MEDIA_TYPE_IMAGE){
                        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "IMG_"+ timeStamp + ".jpg");
                    } else if(type == MEDIA_TYPE_VIDEO) {
                        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "VID_"+ timeStamp + ".mp4");
                    } 
                }
            } else {

                // Create a media file name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                if (type == MEDIA_TYPE_IMAGE){
                    mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
                } else if(type == MEDIA_TYPE_VIDEO) {
                    mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
                } 
            }
        }
        return mediaFile;
    }

    /**
     * Get a Bitmap from an Uri with highest resolution.
     * 
     *  @param uri to an image to be loaded
     *  @return BitMap from Uri giving the highest quality bitmap possible
     */
    public static Bitmap readBitmapFromUri(Uri uri) {
        return readBitmapFromUri(uri, 100);
    }

    /**
     * Get a Bitmap from an Uri.
     * 
     * @param uri to an image to be loaded
     * @param resolution of the bitmap to be returned
     * @return BitMap from Uri
     */
    public static Bitmap readBitmapFromUri(Uri uri, int resolution){
        
        Bitmap image = null;
        /* First we check if we have access to the external storage. */
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return image;
        }
        // Only the path of the Uri is used, so this only works for file Uris, not content Uris.
        File imageSaveLocation = new File(uri.getPath());
        image = readBitmapFromFile(imageSaveLocation, resolution);
        return image;
    }

    /**
     * Read image from file location and return the image.
     * 
     * @param file where image resides
     * @param resolution currently not used when reading
     * @return image read from file, or null if reading or closing the file failed
     */
    private static Bitmap readBitmapFromFile(File file, int resolution){
        Bitmap image = null; 

        //load image
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            //wrap the FileInputStream in a BufferedInputStream
                BufferedInputStream bis = new BufferedInputStream(fis);
                // Decode failure gives null without an exception.
                Bitmap decoded = BitmapFactory.decodeStream(bis);
                // The underlying stream is closed before the buffered wrapper; if a close throws,
                // the decoded bitmap is dropped and null is returned.
                fis.close();
                bis.close();
                image = decoded;
        } catch (FileNotFoundException e) {
            Log.e("FileHandler_readBitmapFromFile", "file not found exception: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("FileHandler_readBitmapFromFile", "IO exception: " + e.toString());
            e.printStackTrace();
        }

        return image;
    }

}
