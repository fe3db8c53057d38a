package com.talvolia.common2;

import com.talvolia.datamodel.BWSchedule;

public interface ScheduleListener {
    /**
     * Receives the schedule the user picked.
     */
    void onScheduleSelected(BWSchedule schedule);
}
