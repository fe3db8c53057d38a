/*
 * A mutable bean for one person's weekly score row: a trip category, a week label, float scores
 * (acceleration, braking, fatigue, time of speed, total) and distance in meters. It has the same
 * fields as the group report bean, minus the organisation, team, group, rank and size fields. All
 * accessors only store and return values.
 */
package com.talvolia.datamodel;

public class ScoreReportLafargePersonal {
    private String tripCategoryId;
    private String week;
    private float acceleration;
    private float totalDistanceMeters;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getBraking() {
        return braking;
    }

    public void setBraking(float braking) {
        this.braking = braking;
    }

    public float getFatigue() {
        return fatigue;
    }

    public void setFatigue(float fatigue) {
        this.fatigue = fatigue;
    }

    public float getTimeOfSpeed() {
        return timeOfSpeed;
    }

    public void setTimeOfSpeed(float timeOfSpeed) {
        this.timeOfSpeed = timeOfSpeed;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows; each
     * defaults to 0.0f until set.
     */
    private float total;
    private float braking;
    private float fatigue;
    private float timeOfSpeed;


    public String getTripCategoryId() {
        return tripCategoryId;
    }

    public void setTripCategoryId(String tripCategoryId) {
        this.tripCategoryId = tripCategoryId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public float getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public float getTotalDistanceMeters() {
        return totalDistanceMeters;
    }

    public void setTotalDistanceMeters(float totalDistanceMeters) {
        this.totalDistanceMeters = totalDistanceMeters;
    }
}
