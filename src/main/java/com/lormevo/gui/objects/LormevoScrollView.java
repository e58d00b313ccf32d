package com.lormevo.gui.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

// A scrollview that can be enabled or disabled
public class LormevoScrollView extends ScrollView {

    public LormevoScrollView(Context context) {
        super(context);
    }

    public LormevoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LormevoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scrolling is on by default.
     */
    private boolean mScrollable = true;

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // if we can scroll pass the event to the superclass
                if (mScrollable) return super.onTouchEvent(ev);
                // only continue to handle the touch event if scrolling enabled
                return mScrollable; // mScrollable is always false at this point
            default:
                // Other actions always go to ScrollView, even while scrolling is disabled.
                return super.onTouchEvent(ev);
        }

    }

    // Don't intercept touch events while scrolling is disabled
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts while disabled, so children keep receiving the whole gesture.
        if (!mScrollable) return false;
        else return super.onInterceptTouchEvent(ev);
    }

}
