/*
 * Lets the user drag a view around a RelativeLayout by rewriting its margins on each touch event.
 * The constructor records the screen size once. The header height is read on a later touch.
 * ACTION_DOWN records where the finger sits relative to the view's margins, and ACTION_MOVE
 * applies that offset to place the view, clamped to the screen. Every event is consumed.
 */
package is.dorrezo.rush.android.utils;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class LayoutMoveListener implements View.OnTouchListener {
    
    private final String TAG = this.getClass().getSimpleName();
    
    /**
     * Set on ACTION_DOWN and reused by every following ACTION_MOVE, so the grabbed point stays
     * under the finger instead of jumping to the view's corner.
     */
    private int xOffset = 0;
    private int yOffset = 0;
    
    private View mHeaderView; 
    
    private int mScreenHeight;
    private int mScreenWidth;
    private int mHeaderHeight;
    
    /**
     * Constructor to initialize things
     * 
     * @param headerView header view that is on top of screen
     */
    public LayoutMoveListener(View headerView) {
        
        mHeaderView = headerView;
        
        WindowManager windowManager = (WindowManager) headerView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Stored once at construction and not refreshed later.
        mScreenHeight = display.getHeight();
        mScreenWidth = display.getWidth();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int cHeight = view.getHeight();
        int cWidth = view.getWidth();
        
        // Read again on each touch while still 0, since a view not yet laid out reports height 0.
        if (mHeaderHeight == 0)
            mHeaderHeight = mHeaderView.getHeight();
        
        // Raw screen coordinates keep the offsets valid as the view moves; coordinates relative to
        // the view would shift with the view itself.
        int Y = (int) event.getRawY();
        int X = (int) event.getRawX();

        // The cast needs the view's parent to be a RelativeLayout; other params throw
        // ClassCastException.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        
        int newTopMargin = lParams.topMargin;
        int newLeftMargin = lParams.leftMargin;
                
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xOffset = X - lParams.leftMargin;
                yOffset = Y - lParams.topMargin;
                break;

            // These actions change nothing; the view keeps its current margins.
            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: screen 800 high, header 100, view 200 high gives top between 0 and 500;
                // finger Y 650 with yOffset 50 wants 600 and is clamped to 500.
                newTopMargin = Y;
                newLeftMargin = X;
                
                // Keep the view vertically below the header and horizontally at least a third on screen
                lParams.topMargin = Math.max(
                        Math.min(newTopMargin - yOffset, mScreenHeight - mHeaderHeight - cHeight), 0);
                // Example: view 300 wide on a 480-wide screen gives left between -200 and 380, so
                // at least a third of the view stays on screen.
                lParams.leftMargin = Math.min(
                        Math.max(newLeftMargin - xOffset, cWidth * -2 / 3), mScreenWidth - cWidth / 3);
                // Makes leftMargin plus width plus rightMargin equal the screen width; it goes
                // negative when the view hangs past the right edge.
                lParams.rightMargin = mScreenWidth - lParams.leftMargin - cWidth;
                lParams.bottomMargin = -250;
                view.setLayoutParams(lParams);
                break;
        }

        // Called on every event, including ones that changed nothing.
        view.invalidate();
        
        // Returning true consumes ACTION_DOWN, so the later MOVE events of the gesture keep
        // reaching this listener.
        return true;
    }
}
