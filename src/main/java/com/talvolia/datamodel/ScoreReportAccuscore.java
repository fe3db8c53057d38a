/*
 * A plain mutable bean holding one report row: a group label, the group's rank and driver count,
 * and three scores (total, aggressive, distracted) for the current period and for last week. Each
 * field has a matching getter and setter that stores or returns the value as given, with no
 * validation or derived values.
 */
package com.talvolia.datamodel;

public class ScoreReportAccuscore {
    /**
     * The only reference-typed field, so it is the only one that is null on a fresh instance.
     */
    private String group;
    private int group_rank;
    private int group_driver_count;
    /**
     * The current_* fields and the last_week_* fields form parallel triples, so a week-over-week
     * change is read by subtracting matching pairs. The int fields start at 0 until set, so an
     * unset score cannot be told apart from a real zero.
     */
    private int current_total;
    private int current_aggressive;
    private int current_distracted;
    private int last_week_total;
    private int last_week_aggressive;
    private int last_week_distracted;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getGroup_rank() {
        return group_rank;
    }

    public void setGroup_rank(int group_rank) {
        this.group_rank = group_rank;
    }

    public int getGroup_driver_count() {
        return group_driver_count;
    }

    public void setGroup_driver_count(int group_driver_count) {
        this.group_driver_count = group_driver_count;
    }

    public int getCurrent_total() {
        return current_total;
    }

    public void setCurrent_total(int current_total) {
        this.current_total = current_total;
    }

    public int getCurrent_aggressive() {
        return current_aggressive;
    }

    public void setCurrent_aggressive(int current_aggressive) {
        this.current_aggressive = current_aggressive;
    }

    public int getCurrent_distracted() {
        return current_distracted;
    }

    public void setCurrent_distracted(int current_distracted) {
        this.current_distracted = current_distracted;
    }

    public int getLast_week_total() {
        return last_week_total;
    }

    public void setLast_week_total(int last_week_total) {
        this.last_week_total = last_week_total;
    }

    public int getLast_week_aggressive() {
        return last_week_aggressive;
    }

    public void setLast_week_aggressive(int last_week_aggressive) {
        this.last_week_aggressive = last_week_aggressive;
    }

    public int getLast_week_distracted() {
        return last_week_distracted;
    }

    public void setLast_week_distracted(int last_week_distracted) {
        this.last_week_distracted = last_week_distracted;
    }
}
