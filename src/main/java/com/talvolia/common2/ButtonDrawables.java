package com.talvolia.common2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonDrawables {

    /**
     * Builds a state list from four drawable resources. The first matching row wins, so the
     * pressed image shows over the focused and selected ones, and normalId matches every other
     * state.
     */
    public static Drawable createSelector(Context context, int pressedId, int focusedId, int selectedId, int normalId) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressedId));
        selector.addState(new int[] { android.R.attr.state_focused }, context.getResources().getDrawable(focusedId));
        selector.addState(new int[] { android.R.attr.state_selected }, context.getResources().getDrawable(selectedId));
        selector.addState(new int[0], context.getResources().getDrawable(normalId));
        return selector;
    }
}
