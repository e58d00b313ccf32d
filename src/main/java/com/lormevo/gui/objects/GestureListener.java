/*
 * Records in one static field whether the latest gesture callback was a single tap-up, so every
 * instance shares a single state.
 */
package com.lormevo.gui.objects;

import android.view.GestureDetector;
import android.view.MotionEvent;

//The following is used to listen for the onclick method of android. 
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public enum EventType {
        ON_CLICK, OTHER
    }

    /**
     * Static, so it holds the value set by the most recent callback on any instance.
     */
    public static EventType eventType = EventType.OTHER;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // This is the only callback that sets ON_CLICK.
        eventType = EventType.ON_CLICK;
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Any later callback, including a confirmed single tap, resets the state to OTHER, so
        // ON_CLICK lasts only until the next callback arrives.
        eventType = EventType.OTHER;
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        eventType = EventType.OTHER;
        // The remaining overrides reset the state and then return whatever the superclass returns.
        return super.onDown(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        eventType = EventType.OTHER;
        return super.onDoubleTap(event);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        eventType = EventType.OTHER;
        return super.onDoubleTapEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        eventType = EventType.OTHER;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        eventType = EventType.OTHER;
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        eventType = EventType.OTHER;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        eventType = EventType.OTHER;
        super.onShowPress(e);
    }

}
