/*
 * Turns a press-and-release touch into one of four swipe callbacks, each returning false here
 * unless a subclass overrides it. ACTION_DOWN records the start point; ACTION_UP records the end
 * point, stores start minus end in deltaX and deltaY, and calls at most one callback. That
 * callback's result becomes onTouch's return value, and every other action returns false.
 * Horizontal movement is tested first, so a vertical swipe counts only when the horizontal
 * distance is 100 or less.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers;

import android.view.MotionEvent;
import android.view.View;

public class OnTouchMyListener implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";

    static final int MIN_DISTANCE_LEFT_RIGHT = 100;

    static final int MIN_DISTANCE_TOP_DOWN = 3;

    public float downX;

    public float downY;

    public float upX;

    public float upY;

    public float deltaX;

    public float deltaY;

    public boolean onRightToLeftSwipe() {
        return false;
    }
    public boolean onLeftToRightSwipe() {
        return false;
    }
    public boolean onTopToBottomSwipe() {
        return false;
    }
    public boolean onBottomToTopSwipe() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean isSwiped = false;

        switch(event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {

                this.upX = event.getX();
                this.upY = event.getY();
                // Delta is start minus end: moving right from x=50 to x=200 gives deltaX = -150,
                // the left-to-right case.
                this.deltaX = this.downX - this.upX;
                this.deltaY = this.downY - this.upY;

                // horizontal swipe detection
                if (Math.abs(this.deltaX) > MIN_DISTANCE_LEFT_RIGHT)
                {
                    // left or right
                    if (this.deltaX < 0)
                    {
                        isSwiped = this.onLeftToRightSwipe();
                    }

                    else if (this.deltaX > 0)
                    {
                        isSwiped = this.onRightToLeftSwipe();
                    }
                }

                // vertical swipe detection
                else if (Math.abs(this.deltaY) > MIN_DISTANCE_TOP_DOWN)
                {
                    // top or down
                    if (this.deltaY < 0)
                    {
                        // Screen y grows downward, so deltaY below zero means the finger ended
                        // lower, e.g. down at y=100 and up at y=110 gives -10, past the threshold
                        // of 3.
                        isSwiped = this.onTopToBottomSwipe();
                    }

                    else if (this.deltaY > 0)
                    {
                        isSwiped =  this.onBottomToTopSwipe();
                    }
                }

                break;
            }
        }

        return isSwiped;
    }
}
