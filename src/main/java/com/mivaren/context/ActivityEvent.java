/*
 * Pairs an activity with a code saying what happened to it. The code is meant to be one of the
 * ACTIVITY_ constants, and TypeStr gives its name, or an empty string for any other value.
 */
package com.mivaren.context;

public class ActivityEvent {
    public final static int ACTIVITY_STARTED = 0;
    public final static int ACTIVITY_STOPPED = 1;
    public final static int ACTIVITY_UPDATED = 2;
    public final static int ACTIVITY_REMOVED = 3;
    public final static int ACTIVITY_FINALIZED = 4;

    private int type;
    /**
     * Must be non-null, since equals, hashCode and toString all call methods on it.
     */
    private Activity activity;

    public ActivityEvent(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    public int Type() {
        return this.type;
    }

    public String TypeStr() {
        switch(this.type) {
            case ACTIVITY_STARTED:
                return "ACTIVITY_STARTED";

            case ACTIVITY_STOPPED:
                return "ACTIVITY_STOPPED";

            case ACTIVITY_UPDATED:
                return "ACTIVITY_UPDATED";

            case ACTIVITY_REMOVED:
                return "ACTIVITY_REMOVED";

            case ACTIVITY_FINALIZED:
                return "ACTIVITY_FINALIZED";
        }
        return "";
    }

    public Activity Activity() {
        return this.activity;
    }

    /**
     * Equal when the codes match and the activities are equal under Activity.equals, which
     * compares every activity field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActivityEvent)) return false;

        ActivityEvent that = (ActivityEvent) o;

        if (type != that.type) return false;
        return activity.equals(that.activity);
    }

    @Override
    public int hashCode() {
        // Combines the code with the activity hash using the usual 31 multiplier.
        int result = type;
        result = 31 * result + activity.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ActivityEvent{" +
                "activity=" + activity.toString() +
                ", type=" + TypeStr() +
                '}';
    }
}
