package com.talvolia.common2;

import com.talvolia.datamodel.BWSchedule;

public interface ScheduleChangeListener {
    /**
     * Receives the schedule both before and after the change.
     */
    void onScheduleChanged(BWSchedule oldSchedule, BWSchedule newSchedule);
}
