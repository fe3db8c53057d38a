/*
 * Represents one weekly schedule slot made of a day code, a start time, an end time and an active
 * flag, all kept as fields of the inherited jsonObj rather than as Java fields. The constructors
 * write the day through DayOfWeek.toString and the times through Time.toString. The getters decode
 * them again through the same codes and the Time string parser, so Time(9,5) is stored as "09:05"
 * and reads back equal to Time(9,5). Absent or unreadable fields read back as SUNDAY, 00:00 and
 * inactive.
 */
package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

/// Holds an entry of a day and time frame
///
public class ScheduleEntry extends CkBase {
    private static final String TAG = "ScheduleEntry";

    /**
     * The short code of each constant is what gets stored in JSON; days sharing a first letter
     * (Tuesday and Thursday, Saturday and Sunday) need two letters to stay distinct.
     */
    public enum DayOfWeek {
        SUNDAY("SU"),
        MONDAY("M"),
        TUESDAY("TU"),
        WEDNESDAY("W"),
        THURSDAY("TH"),
        FRIDAY("F"),
        SATURDAY("SA");

        private final String text;

        DayOfWeek(String text) {
            this.text = text;
        }

        /**
         * Matching is exact and case-sensitive; any other string, such as "m" or "MO", yields
         * SUNDAY instead of failing.
         */
        public static DayOfWeek FromString(String day) {
            if (day.equals("SU")) return SUNDAY;
            if (day.equals("M")) return MONDAY;
            if (day.equals("TU")) return TUESDAY;
            if (day.equals("W")) return WEDNESDAY;
            if (day.equals("TH")) return THURSDAY;
            if (day.equals("F")) return FRIDAY;
            if (day.equals("SA")) return SATURDAY;
            return SUNDAY;
        }

        @Override
        public String toString() {
            return text;
        }
    }



    public ScheduleEntry(String dayOfWeekId, Time start, Time end, boolean isActive) {
        this(DayOfWeek.FromString(dayOfWeekId), start, end, isActive);
    }

    /**
     * A JSONException is only logged, so the entry keeps just the fields put before the failure,
     * and the getters supply their defaults for the rest.
     */
    public ScheduleEntry(DayOfWeek dayOfWeekId, Time start, Time end, boolean isActive) {
        try {
            jsonObj.put("dayOfWeekId", dayOfWeekId.toString());
            jsonObj.put("start", start.toString());
            jsonObj.put("end", end.toString());
            jsonObj.put("isActive", isActive);
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to create ScheduleEntry", e);
        }
    }

    private ScheduleEntry(String jsonStr) {
        super(jsonStr);
    }

    ScheduleEntry(JSONObject aJsonObj) {super(aJsonObj); }

    /// The <type>DayOfWeek</type>
    public DayOfWeek DayOfWeekId() {
        // Uses the same mapping as DayOfWeek.FromString; an absent key reads as the empty string,
        // which falls through to SUNDAY.
        String key = jsonObj.optString("dayOfWeekId", "");
        switch(key) {
            case "SU":
                return DayOfWeek.SUNDAY;
            case "M":
                return DayOfWeek.MONDAY;
            case "TU":
                return DayOfWeek.TUESDAY;
            case "W":
                return DayOfWeek.WEDNESDAY;
            case "TH":
                return DayOfWeek.THURSDAY;
            case "F":
                return DayOfWeek.FRIDAY;
            case "SA":
                return DayOfWeek.SATURDAY;
        }
        return DayOfWeek.SUNDAY;
    }

    public Time Start() {
        // An absent "start" gives "00:00", which Time parses to 0:00; a stored string of the wrong
        // shape also ends as 0:00 through Time's own fallback.
        return new Time(jsonObj.optString("start","00:00"));
    }

    public Time End() {
        return new Time(jsonObj.optString("end", "00:00"));
    }

    public boolean Active() {
        return jsonObj.optBoolean("isActive", false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScheduleEntry that = (ScheduleEntry) o;
        // Compares decoded values, not raw JSON, so a stored "SU" and an unknown day code both
        // decode to SUNDAY and compare equal.
        return (DayOfWeekId() == that.DayOfWeekId() &&
                Start().equals(that.Start()) &&
                End().equals(that.End()) &&
                Active() == that.Active());
    }

    @Override
    public String toString() {
        // Only the day and the two times are printed; the active flag is not included.
        String s = "ScheduleEntry{ \n DayOfWeek: " + DayOfWeekId().toString() +
               "\n Start: " + Start().toString() +
               "\n End:   " + End().toString() +
               "\n}";

        return s;
    }
}
