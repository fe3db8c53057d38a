/*
 * Lets a row view be dragged sideways by touch and, on release, animates it either back to zero or
 * to a resting offset of a quarter of its width on the side it was dragged. onTouch moves the view
 * on each move event and reports threshold crossings to subclass callbacks. animateSettle picks
 * the resting offset and, when the animation ends, sets state to none or anchor. Only the first
 * view that receives a down event is remembered, through a weak reference, and reset puts that
 * view back at zero.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.talvolia.common2.TrigTables;

import java.lang.ref.WeakReference;

public abstract class SwipeAnchorTouchListener implements View.OnTouchListener {

    /**
     * none means resting at zero, swiping means a drag passed the slop and the view follows the
     * finger, and anchor means a settle ended at a non-zero offset.
     */
    private enum SwipeState { none, swiping, anchor }

    /**
     * Down X in the view's own coordinates; it is not updated while swiping, so a new down during
     * a settle animation keeps the earlier start.
     */
    private float touchStartX;
    private float density;
    private SwipeState state = SwipeState.none;
    /**
     * Weak so the listener does not keep the view alive; it is set on the first ACTION_DOWN and
     * never replaced, so one instance serves one view.
     */
    private WeakReference<View> targetView;
    /**
     * When false, animateSettle sends a drag on that side back to zero instead of a quarter-width
     * offset.
     */
    private boolean allowRightAnchor;
    private boolean allowLeftAnchor;
    /**
     * Last threshold state reported to the subclass, so the callbacks fire only when it changes.
     */
    private boolean rightThresholdReached;
    private boolean leftThresholdReached;

    public SwipeAnchorTouchListener(Context context, boolean allowRightAnchor, boolean allowLeftAnchor) {
        this.allowRightAnchor = allowRightAnchor;
        this.allowLeftAnchor = allowLeftAnchor;
        density = context.getResources().getDisplayMetrics().density;
        leftThresholdReached = false;
        rightThresholdReached = false;
    }

    /**
     * State is cleared only while the view is alive; before any down event, or after the view is
     * collected, this does nothing.
     */
    public void reset() {
        if(targetView != null) {
            View view = targetView.get();
            if(view != null) {
                view.setTranslationX(0);
                state = SwipeState.none;
            }
        }
    }

    /**
     * onContentTapped fires on an up with no drag; the threshold hooks fire as a drag crosses a
     * third of the width either way; canAnchorLeft and canAnchorRight are asked only when a
     * released drag ends past that third.
     */
    public abstract void onContentTapped();
    public abstract void onLeftThresholdChanged(boolean triggered);
    public abstract void onRightThresholdChanged(boolean triggered);
    public abstract boolean canAnchorLeft();
    public abstract boolean canAnchorRight();

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if(state == SwipeState.none || state == SwipeState.anchor)
                    touchStartX = ev.getX();
                if(targetView == null)
                    targetView = new WeakReference<>(view);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // getX is in the view's own coordinates, which shift with its translation, so this
                // is the movement since the last applied position and is added to the current
                // translation rather than set.
                float currentTouchX = ev.getX() - touchStartX;
                if(state == SwipeState.none || state == SwipeState.anchor)
                    if(currentTouchX > 10*density || currentTouchX < -10*density) {
                        state = SwipeState.swiping;
                        if(view.getParent() != null)
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                if(state == SwipeState.swiping) {
                    View anchorView = targetView.get();
                    if(anchorView != null) {
                        float width = anchorView.getWidth();
                        float translationX = anchorView.getTranslationX() + currentTouchX;
                        // With width 400 a move past +300 or below -300 is dropped rather than
                        // clamped, so the view stays at its last accepted position.
                        if(translationX > 0) {
                            float maxRight = width * 3/4;
                            if(translationX > maxRight)          //don't allow swiping past 3/4 width
                                return true;
                        }
                        else if(translationX < 0) {
                            float maxLeft = width * 1/4 - width; //don't allow swiping past -3/4 width
                            if(translationX < maxLeft)
                                return true;
                        }
                        anchorView.setTranslationX(translationX);
                        // Checked after setTranslationX because both threshold helpers read the
                        // view's current translation.
                        boolean lTR = isPastLeftThreshold();
                        if(leftThresholdReached != lTR) {
                            leftThresholdReached = lTR;
                            onLeftThresholdChanged(leftThresholdReached);
                        }
                        boolean rTR = isPastRightThreshold();
                        if(rightThresholdReached != rTR) {
                            rightThresholdReached = rTR;
                            onRightThresholdChanged(rightThresholdReached);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // A tap while anchored sends the view straight back to zero; an ended drag settles
                // by its position.
                if(state == SwipeState.none)
                    onContentTapped();
                else if(state == SwipeState.anchor)
                    animateSettle(true);
                else if(state == SwipeState.swiping)
                    animateSettle(false);
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                animateSettle(true);
                return true;
            }
        }
        // Other actions, such as a second pointer, are not consumed.
        return false;
    }

    private boolean isPastRightThreshold() {
        View anchorView = targetView.get();
        float translationX = anchorView.getTranslationX();
        float width = anchorView.getWidth();
        // With width 400 this becomes true once translation exceeds 133.3.
        return translationX > 0 && translationX > width / 3;
    }

    private boolean isPastLeftThreshold() {
        View anchorView = targetView.get();
        float translationX = anchorView.getTranslationX();
        float width = anchorView.getWidth();
        return translationX < 0 && translationX < -width / 3;
    }

    /**
     * With immediate the target is zero. Otherwise, width 400 and a right drag: startX 80 is under
     * the 100 anchor and returns to 0; startX 120 is short of the 133.3 threshold and rests at
     * 100; startX 150 passes it and rests at 0 if canAnchorRight() is true, else at 100. The left
     * side mirrors this with -100.
     */
    private void animateSettle(boolean immediate) {
        View view = targetView.get();
        if(view == null)
            return;
        final View myView = view;
        final float startX = myView.getTranslationX();
        final float width = myView.getWidth();
        final float finalTranslation;
        if(immediate)
            finalTranslation = 0;
        else if(startX > 0) {
            float right = width / 4;
            if(!allowRightAnchor || startX <= right)
                right = 0;
            if(!isPastRightThreshold() || !canAnchorRight())
                finalTranslation = right;
            else
                finalTranslation = 0;
        }
        else { // startX <= 0
            float left = 3 * width / 4 - width;
            if(!allowLeftAnchor || startX >= left)
                left = 0;
            if(!isPastLeftThreshold() || !canAnchorLeft())
                finalTranslation = left;
            else
                finalTranslation = 0;
        }
        leftThresholdReached = false;
        rightThresholdReached = false;
        onLeftThresholdChanged(false);
        onRightThresholdChanged(false);

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1, so the TrigTables.sin argument runs from 0 to
                // PI/2 while the view moves from startX toward finalTranslation.
                float translation = startX + (finalTranslation - startX) * TrigTables.sin(interpolatedTime * (float)Math.PI/2);
                myView.setTranslationX(translation);
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A non-zero rest sets anchor, so the next up without a drag returns the view to
                // zero.
                myView.setTranslationX(finalTranslation);
                if(finalTranslation == 0)
                    state = SwipeState.none;
                else
                    state = SwipeState.anchor;
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        float pixelMovement = Math.abs(finalTranslation - startX);
        // Duration scales with distance: 200 px at density 2 gives 100 ms, and no movement gives
        // zero duration.
        long milliseconds = (long)(pixelMovement * density / 4);
        a.setDuration(milliseconds);
        view.startAnimation(a);
    }
}
