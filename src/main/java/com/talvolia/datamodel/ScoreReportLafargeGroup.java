/*
 * A mutable bean for one group's weekly score row: organisation, team and group ids, the group's
 * rank and size, a trip category and week label, and float scores for acceleration, braking,
 * fatigue, time of speed and a total, plus distance in meters. Accessors only store and return
 * values, with no checks or derived fields. The trip, week, score and distance fields are the same
 * as those in the personal report bean, with the group identity and ranking added here.
 */
package com.talvolia.datamodel;

public class ScoreReportLafargeGroup {
    private int orgId;
    private String teamName;
    private int groupId;
    private int rank;
    private int groupSize;
    private String tripCategoryId;
    private String week;
    private float acceleration;
    /**
     * The distance is kept in meters; any unit conversion is left to the reader of the bean.
     */
    private float totalDistanceMeters;

    /**
     * The accessors for total, braking, fatigue and timeOfSpeed come before those fields are
     * declared further down; Java allows this because member order does not matter.
     */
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
     * These four score fields default to 0.0f until set.
     */
    private float total;
    private float braking;
    private float fatigue;
    private float timeOfSpeed;


    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The rank is stored as given; nothing here ties it to groupSize or keeps it within
     * 1..groupSize.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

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
