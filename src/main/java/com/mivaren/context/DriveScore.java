package com.mivaren.context;

import java.util.Map;

/**
 * The scores of a drive, or of a week of drives, per indicator, with the previous week's values.
 */
public class DriveScore {

    /**
     * The population a score is computed over.
     */
    public enum Scope { COMMON }

    public enum Indicator {
        TOTAL, ALERT, COOL, ECO, ACCELERATION, DECELERATION, CORNERING, JERK, SWERVE, PHONEHANDLING,
        SPEEDING
    }

    private final String week;
    private final Map<Indicator, Double> scores;
    private final Map<Indicator, Double> lastScores;

    public DriveScore(String week, Map<Indicator, Double> scores, Map<Indicator, Double> lastScores) {
        this.week = week;
        this.scores = scores;
        this.lastScores = lastScores;
    }

    public String Week() {
        return week;
    }

    /**
     * The score of the indicator, or of the week before when last is true. An indicator without a
     * score gives 0.
     */
    public double Score(Scope scope, Indicator indicator, boolean last) {
        Map<Indicator, Double> m = last ? lastScores : scores;
        Double v = (m == null) ? null : m.get(indicator);
        return (v == null) ? 0 : v;
    }
}
