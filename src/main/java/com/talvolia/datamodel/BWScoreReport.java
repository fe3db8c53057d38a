/*
 * Builds one driving-score report from one of three input shapes (an Accuscore summary, Lafarge
 * personal and group lists, or a DrivingScoreReport) and keeps everything in a single common
 * layout. That layout is a main score plus two sub-scores, a personal weekly history, and a list
 * of group results. Each public constructor first runs the private constructor to set the report
 * type and create both lists, then fills the score range and values for that source. Screens then
 * read rates on a 0..1 scale, labels and display text that change with the report type. The static
 * Gson instance stores a report as JSON and reads it back.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.mivaren.context.DriveScore;
import com.mivaren.context.DrivingScoreReport;
import com.mivaren.context.Group;
import com.mivaren.context.Rank;
import com.mivaren.context.Stat;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BWScoreReport {
    private static GsonBuilder gsonBuilder = new GsonBuilder();
    /**
     * Because the history is declared as the base type BWScorePersonal, Gson needs this factory to
     * record which subclass each entry is (it writes a type field holding the subclass's simple
     * name). Without it, deserialized entries could not become BWScorePersonalDefault or
     * BWScorePersonalLafarge.
     */
    private static RuntimeTypeAdapterFactory<BWScorePersonal> adapter = RuntimeTypeAdapterFactory.of(BWScorePersonal.class)
            .registerSubtype(BWScorePersonalDefault.class)
            .registerSubtype(BWScorePersonalLafarge.class);
    /**
     * One Gson instance is shared by serialize and deserialize so that both use the same naming
     * policy, for example scoreMain is written as score_main.
     */
    private static Gson gson = gsonBuilder
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapterFactory(adapter)
            .create();
    /**
     * Decides which labels, text formats and progress behaviour the getters use.
     */
    private BWScoreReportType reportType = BWScoreReportType.DEFAULT;
    /**
     * minScore and maxScore set the range that scoreRate maps onto 0..1, and each constructor
     * assigns its own range.
     */
    private float minScore = 0;
    private float maxScore = 100;
    private float scoreMain = 0;
    private float scoreSub1 = 0;
    private float scoreSub2 = 0;
    /**
     * The progress values are filled only by the DrivingScoreReport constructor and stay 0 for the
     * other two sources.
     */
    private float scoreProgressMain = 0;
    private float scoreProgressSub1 = 0;
    private float scoreProgressSub2 = 0;
    /**
     * Entries keep their input order, and for the Lafarge and default sources the first entry's
     * values are also copied into the main and sub scores.
     */
    private ArrayList<BWScorePersonal> bwScorePersonalHistory;
    private ArrayList<BWScoreGroup> bwScoreGroup;

    /**
     * Each public constructor calls this first so both lists exist before anything is added to
     * them.
     */
    private BWScoreReport(BWScoreReportType type){
        reportType = type;
        bwScoreGroup = new ArrayList<>();
        bwScorePersonalHistory = new ArrayList<>();
    }

    /**
     * Current scores become the main and sub scores on a 0..1000 range, and last week's values
     * plus group rank and driver count go into the single group entry. The personal history is
     * left empty.
     */
    public BWScoreReport(ScoreReportAccuscore accuscore) {
        this(BWScoreReportType.ACCUSCORE);

        minScore = 0;
        maxScore = 1000;

        scoreMain = accuscore.getCurrent_total();
        scoreSub1 = accuscore.getCurrent_distracted();
        scoreSub2 = accuscore.getCurrent_aggressive();

        BWScoreGroup scoreGroup = new BWScoreGroup(reportType);
        scoreGroup.setTeamName(accuscore.getGroup());
        scoreGroup.setOrgId(0);
        scoreGroup.setOrgName("");
        scoreGroup.setGroupRank(accuscore.getGroup_rank());
        scoreGroup.setGroupSize(accuscore.getGroup_driver_count());
        scoreGroup.setScoreMain(accuscore.getLast_week_total());
        scoreGroup.setScoreSub1(accuscore.getLast_week_distracted());
        scoreGroup.setScoreSub2(accuscore.getLast_week_aggressive());

        bwScoreGroup.add(scoreGroup);
    }

    /**
     * Scores use a 0..90 range, so a total of 45 gives a rate of 0.5. An empty personal list
     * leaves the main and sub scores at 0, but groups are still added.
     */
    public BWScoreReport(List<ScoreReportLafargePersonal> scoreReportLafargePersonalList, List<ScoreReportLafargeGroup> scoreReportLafargeGroupList) {
        this(BWScoreReportType.LAFARGE);

        minScore = 0;
        maxScore = 90;

        for(int i=0; i<scoreReportLafargePersonalList.size(); i++){
            ScoreReportLafargePersonal item = scoreReportLafargePersonalList.get(i);
            String week = item.getWeek();
            String tripCategory = item.getTripCategoryId();
            float totalDistanceMeters = item.getTotalDistanceMeters();
            float total = item.getTotal();
            float braking = item.getBraking();
            float acceleration = item.getAcceleration();
            float timeOfSpeed = item.getTimeOfSpeed();
            float fatigue = item.getFatigue();

            if(i == 0){
                // 先頭アイテムをメイン情報とする
                scoreMain = total;
                scoreSub1 = braking;
                scoreSub2 = acceleration;
            }

            BWScorePersonalLafarge personal = new BWScorePersonalLafarge(reportType, week, tripCategory, totalDistanceMeters,
                    total, braking, acceleration, timeOfSpeed, fatigue);

            this.bwScorePersonalHistory.add(personal);
        }

        for(ScoreReportLafargeGroup item : scoreReportLafargeGroupList){
            int scoreReportLafargeOrgId = item.getOrgId();
            String teamName = item.getTeamName();
            int groupSize = item.getGroupSize();
            int rank = item.getRank();
            float total = item.getTotal();
            float braking = item.getBraking();
            float acceleration = item.getAcceleration();

            BWScoreGroup scoreGroup = new BWScoreGroup(reportType, teamName, total,
                    braking, acceleration, rank, groupSize, scoreReportLafargeOrgId, "");
            this.bwScoreGroup.add(scoreGroup);
        }
    }

    /**
     * Reads the COMMON scope of each DriveScore, with each value cast to int and so truncated
     * (82.9 becomes 82). Groups are then built by joining groups, ranks and stats on the group id.
     */
    public BWScoreReport(DrivingScoreReport report){
        this(BWScoreReportType.DEFAULT);

        minScore = 0;
        maxScore = 100;

        ArrayList<DriveScore> drivingScoreList = report.DriveScores();
        for(int i =0; i<drivingScoreList.size(); i++){
            DriveScore score = drivingScoreList.get(i);
            String week = score.Week();
            int total = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.TOTAL, false);
            int focus = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ALERT, false);
            int handling = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.COOL, false);
            int eco = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ECO, false);
            int acceleration = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ACCELERATION, false);
            int deceleration = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.DECELERATION, false);
            int cornering = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.CORNERING, false);
            int jerk = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.JERK, false);
            int swerve = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SWERVE, false);
            int phoneHandling = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.PHONEHANDLING, false);
            int speeding = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SPEEDING, false);

            if(i == 0){
                // 先頭アイテムをメイン情報とする
                scoreMain = total;
                scoreSub1 = focus;
                scoreSub2 = handling;

                // Passing true reads the previous period's value, so progress is the current value
                // minus that one: a total of 82 against a previous 78 gives +4.
                int lastTotal = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.TOTAL, true);
                int lastFocus = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ALERT, true);
                int lastHandling = (int)score.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.COOL, true);

                scoreProgressMain = scoreMain - lastTotal;
                scoreProgressSub1 = scoreSub1 - lastFocus;
                scoreProgressSub2 = scoreSub2 - lastHandling;
            }

            BWScorePersonalDefault personal = new BWScorePersonalDefault(BWScoreReportType.DEFAULT, week, total, focus, handling, eco, acceleration, deceleration,
                    cornering, jerk, swerve, phoneHandling, speeding);
            this.bwScorePersonalHistory.add(personal);
        }

        ArrayList<Group> groupList = report.Groups();
        // With no groups, the report ends here and ranks and stats are never read.
        if(groupList == null){
            this.bwScoreGroup = new ArrayList<BWScoreGroup>();
            return;
        }

        // Keyed by group id so that ranks and stats, which refer to groups only by id, can be
        // attached. If two groups share an id, the later one replaces the earlier.
        HashMap<Integer, BWScoreGroup> map = new HashMap<>();
        for(int i=0; i<groupList.size(); i++){
            Group group = groupList.get(i);
            BWScoreGroup scoreGroup = new BWScoreGroup(this.reportType);
            scoreGroup.setTeamName(group.Name());
            scoreGroup.setOrgId(group.OrgId());
            scoreGroup.setOrgName(group.Organization());
            map.put(group.Id(), scoreGroup);
        }

        ArrayList<Rank> rankList = report.Ranks();
        for(int i=0; i<rankList.size(); i++){
            Rank rank = rankList.get(i);
            // A rank or stat whose group id is not in the map is skipped.
            BWScoreGroup scoreGroup = map.get(rank.GroupId());
            if(scoreGroup != null){
                scoreGroup.setGroupRank(rank.RankPosition());
                scoreGroup.setGroupSize(rank.TotalDrivers());
            }
        }

        ArrayList<Stat> statList = report.Stats();
        for(int i=0; i<statList.size(); i++){
            Stat stat = statList.get(i);
            BWScoreGroup scoreGroup = map.get(stat.GroupId());
            if(scoreGroup != null){
                // Averages weighted by distance are only computed when the summed distance is
                // positive, which also avoids dividing by zero. Otherwise the group's scores are
                // not set here.
                int totalTrailDistance = (int)stat.TripDistanceMetersWeeklySumSum();
                if(totalTrailDistance > 0) {
                    // The quotient is truncated to int: 850000 / 10000 = 85, and
                    // 859999 / 10000 = 85 too.
                    int totalScore = (int) (stat.TotalSumWeightedByTripDistanceMetersWeeklySum() / totalTrailDistance);
                    int focus = (int) (stat.AlertSumWeightedByTripDistanceMetersWeeklySum() / totalTrailDistance);
                    int handling = (int) (stat.CoolSumWeightedByTripDistanceMetersWeeklySum() / totalTrailDistance);

                    scoreGroup.setScoreMain(totalScore);
                    scoreGroup.setScoreSub1(focus);
                    scoreGroup.setScoreSub2(handling);
                }
            }
        }

        // The groups come out in HashMap iteration order, not in the order the groups were listed.
        this.bwScoreGroup.addAll(map.values());
    }


    /**
     * Clamps the value into [minScore, maxScore], then scales it linearly. With the Accuscore
     * range 0..1000, 750 gives 0.75 and 1200 is clamped to 1000, giving 1.0.
     */
    private float scoreRate(float score){
        score = Math.max(minScore, Math.min(maxScore, score));
        float scoreRate = (score - minScore) / (maxScore - minScore);
        return scoreRate;
    }

    public float getScoreMainRate(){
        return scoreRate(scoreMain);
    }

    public float getScoreSub1Rate(){
        return scoreRate(scoreSub1);
    }

    public float getScoreSub2Rate(){
        return scoreRate(scoreSub2);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this report.
     */
    public ArrayList<BWScoreGroup> getBwScoreGroup() {
        return bwScoreGroup;
    }

    public ArrayList<BWScorePersonal> getBwScorePersonalHistory() {
        return bwScorePersonalHistory;
    }

    public BWScoreReportType getReportType() {
        return reportType;
    }

    /**
     * LAFARGE has no case of its own here and falls through to default, so every type gets the
     * total score label.
     */
    public static String getScoreMainName(Context context, BWScoreReportType type){
        String ret = "";
        switch (type){
            case ACCUSCORE:
                ret = context.getString(R.string.total_score);
                break;
            case DEFAULT:
            default:
                ret = context.getString(R.string.total_score);
                break;
        }
        return ret;
    }

    public static String getScoreSub1Name(Context context, BWScoreReportType type){
        String ret = "";
        switch (type){
            case LAFARGE:
                ret = context.getString(R.string.HarshBrakes);
                break;
            case ACCUSCORE:
                ret = context.getString(R.string.distracted_score);
                break;
            case DEFAULT:
            default:
                ret = context.getString(R.string.focus_score);
                break;
        }
        return ret;
    }

    public static String getScoreSub2Name(Context context, BWScoreReportType type){
        String ret = "";
        switch (type){
            case LAFARGE:
                ret = context.getString(R.string.HarshAccelerations);
                break;
            case ACCUSCORE:
                ret = context.getString(R.string.aggressive_score);
                break;
            case DEFAULT:
            default:
                ret = context.getString(R.string.handling_score);
                break;
        }
        return ret;
    }

    public String getScoreMainName(Context context){
        return getScoreMainName(context, this.reportType);
    }

    public String getScoreSub1Name(Context context){
        return getScoreSub1Name(context, this.reportType);
    }

    public String getScoreSub2Name(Context context){
        return getScoreSub2Name(context, this.reportType);
    }

    public String serialize(){
        return gson.toJson(this);
    }
    /**
     * Rebuilds a report from JSON written by serialize, using the same naming policy and subtype
     * factory.
     */
    public static BWScoreReport deserialize(String data){
        return gson.fromJson(data, BWScoreReport.class);
    }

    /**
     * Lafarge scores are shown with two decimals in the default locale (72.456 becomes "72.46"),
     * while the other types are truncated to whole numbers (87.9 becomes "87").
     */
    public String getScoreMainText(){
        String ret = "";
        switch (this.reportType){
            case LAFARGE:
                ret = String.format("%1.2f", (Float)scoreMain);
                break;
            default:
                ret = String.valueOf((int)scoreMain);
                break;
        }
        return ret;
    }

    /**
     * Accuscore and Lafarge get an empty string because they have no progress values.
     */
    public String getScoreMainProgressText(){
        String ret = "";
        switch (this.reportType){
            case ACCUSCORE:
            case LAFARGE:
                break;
            default:
                // Only a strictly positive change gets a "+", so no change shows "0" here. The two
                // sub-score progress texts use >= and show "+0" instead.
                ret = ((scoreProgressMain > 0 ? "+" : "") + String.valueOf((int)scoreProgressMain));
                break;
        }
        return ret;
    }

    public String getScoreSub1Text(){
        String ret = "";
        switch (this.reportType){
            case LAFARGE:
                ret = String.format("%1.2f", (Float)scoreSub1);
                break;
            default:
                ret = String.valueOf((int)scoreSub1);
                break;
        }
        return ret;
    }

    public String getScoreSub1ProgressText(){
        String ret = "";
        switch (this.reportType){
            case LAFARGE:
            case ACCUSCORE:

                break;
            default:
                ret = ((scoreProgressSub1 >= 0 ? "+" : "") + String.valueOf((int)scoreProgressSub1));
                break;
        }
        return ret;
    }

    public String getScoreSub2Text(){
        String ret = "";
        switch (this.reportType){
            case LAFARGE:
                ret = String.format("%1.2f", (Float)scoreSub2);
                break;
            default:
                ret = String.valueOf((int)scoreSub2);
                break;
        }
        return ret;
    }

    public String getScoreSub2ProgressText(){
        String ret = "";
        switch (this.reportType){
            case LAFARGE:
            case ACCUSCORE:
                break;
            default:
                ret = ((scoreProgressSub2 >= 0 ? "+" : "") + String.valueOf((int)scoreProgressSub2));
                break;
        }
        return ret;
    }

    /**
     * Only Lafarge reports ask for a zero score to stay visible, and every other type returns
     * true.
     */
    public boolean getHideScoreWhenZero(){
        boolean ret = true;
        switch (this.reportType){
            case LAFARGE:
                ret = false;
                break;
            default:
                break;
        }
        return ret;
    }
}
