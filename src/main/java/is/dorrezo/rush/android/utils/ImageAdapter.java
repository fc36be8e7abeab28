/*
 * Adapter that shows one image per URL string, with a progress bar per row. A row is inflated from
 * browse_item only when no recycled view is given. Its image and progress views are cached in a
 * holder set as the row's tag. Every getView call passes the current URL and both views to the one
 * shared ImageDownloader.
 */
package is.dorrezo.rush.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import is.dorrezo.rush.android.R;

public class ImageAdapter extends BaseAdapter {
    
    private String[] mUrls;
    private Context mContext;
    private final ImageDownloader imageDownloader = new ImageDownloader();

    public ImageAdapter(Context context, String[] urls) {
    	mUrls = urls;
    	mContext = context;
    	imageDownloader.setContext(context);
    }
    
    public ImageAdapter(Context context) {
        this(context, new String[0]);
    }

    @Override
    public int getCount() {
        // A null array counts as zero items.
        return mUrls == null ? 0 : mUrls.length;
    }

    @Override
    public String getItem(int position) {
        return mUrls[position];
    }
    
    @Override
    public long getItemId(int position) {
    	// The id is the URL's hashCode, so duplicate URLs get the same id.
    	return mUrls[position].hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
        
        View row = convertView;
        
        if(row == null) {
            row = View.inflate(mContext, R.layout.browse_item, null);
            ImageHolder holder = new ImageHolder();
            holder.imageView = (ImageView)row.findViewById(R.id.img);
            holder.progressBar = (ProgressBar)row.findViewById(R.id.img_progressBar);
            
            row.setTag(holder);
        }
      
        ImageHolder holder = (ImageHolder)row.getTag();
        // Runs on every bind, recycled rows included, so a reused row's views are pointed at the
        // current position's URL.
        imageDownloader.download(mUrls[position], holder.imageView, holder.progressBar);
        
        return row;
    }
    
    
    /**
     * Stored as the row tag so findViewById runs once per inflated row, not on each bind.
     */
    private static class ImageHolder { 
    	ImageView imageView;
    	ProgressBar progressBar;
    }
}
