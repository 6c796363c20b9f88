/*
 * Stops user paging while the lock is set by refusing both touch handling and touch interception,
 * so the pager neither takes a drag from its children nor pages on touch.
 */
package id.costum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be locked, so that pages change only through setCurrentItem.
 */
public class kostumViewPager extends ViewPager {

    private boolean swipeLocked = false;

    public kostumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This short-circuits: while locked, super is never reached, so no drag state starts and
        // the event reports as unhandled.
        return !swipeLocked && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onInterceptTouchEvent(ev);
    }
}
