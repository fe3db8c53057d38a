/*
 * Holds one row of a team score report and renders its labels and values according to the report
 * type passed at construction. The row has a team name, three float scores, a rank within a group
 * of a given size, and an organization. Each display method switches on reportType: ACCUSCORE and
 * LAFARGE replace some titles and sub-score names, LAFARGE shows scores with two decimals, and
 * other types truncate scores to whole numbers. COMPARATOR orders groups by team name, ignoring
 * case.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.zeekgps.bw.R;

import java.util.Comparator;

public class BWScoreGroup
{
	/**
	 * Whatever the parameter names say, the first argument's name is compared to the second's, so
	 * sorting is ascending by name; a null team name throws.
	 */
	public static final Comparator<BWScoreGroup> COMPARATOR = new Comparator<BWScoreGroup>() {
		@Override
		public int compare(BWScoreGroup rhs, BWScoreGroup lhs) {
			return rhs.getTeamName().compareToIgnoreCase(lhs.getTeamName());
		}};

	/**
	 * Both constructors overwrite this default with their argument.
	 */
	private BWScoreReportType reportType = BWScoreReportType.DEFAULT;
	private String teamName;
	private float scoreMain;
	private float scoreSub1;
	private float scoreSub2;
	private int groupRank;
	private int groupSize;
	private int orgId;
	private String orgName;

	/**
	 * Sets every text field to "" and every number to zero, so the text getters never return null
	 * for this instance.
	 */
	public BWScoreGroup(BWScoreReportType reportType) {
		super();
		this.reportType = reportType;
		teamName = "";
		scoreMain = 0;
		scoreSub1 = 0;
		scoreSub2 = 0;
		groupRank = 0;
		groupSize = 0;
		orgId = 0;
		orgName = "";
	}

	public BWScoreGroup(BWScoreReportType reportType, String teamName, float scoreMain, float scoreSub1, float scoreSub2, int groupRank, int groupSize, int orgId, String orgName) {
		super();
		this.reportType = reportType;
		this.teamName = teamName;
		this.scoreMain = scoreMain;
		this.scoreSub1 = scoreSub1;
		this.scoreSub2 = scoreSub2;
		this.groupRank = groupRank;
		this.groupSize = groupSize;
		this.orgId = orgId;
		this.orgName = orgName;
	}

	public String getTeamName() {
		return teamName;
	}

	void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public float getScoreMain() {
		return scoreMain;
	}

	/**
	 * Package-private setters take an int and widen it to float, so a fractional score cannot be
	 * set through them; only code in this package can change a group after it is constructed.
	 */
	void setScoreMain(int scoreTotal) {
		this.scoreMain = scoreTotal;
	}

	public float getScoreSub1() {
		return scoreSub1;
	}

	void setScoreSub1(int scoreFocus) {
		this.scoreSub1 = scoreFocus;
	}

	public float getScoreSub2() {
		return scoreSub2;
	}

	void setScoreSub2(int scoreHandling) {
		this.scoreSub2 = scoreHandling;
	}

	public int getGroupRank() {
		return groupRank;
	}

	void setGroupRank(int groupRank) {
		this.groupRank = groupRank;
	}

	public int getGroupSize() {
		return groupSize;
	}

	void setGroupSize(int groupSize) {
		this.groupSize = groupSize;
	}

	public int getOrgId() {
		return orgId;
	}

	void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * ACCUSCORE shows a fixed last-week title. Every other type shows the "team" resource, a space
	 * and the team name.
	 */
	public String getGroupTitle(Context context) {
		String result;
		switch(reportType) {
			case ACCUSCORE:
				result = context.getString(R.string.your_score_last_week);
				break;

			default:
				result = context.getString(R.string.team) + " " + teamName;
				break;
		}

		return result;
	}

	/**
	 * The switch has only a default branch, so every report type gets the same label.
	 */
	public String getScoreMainName(Context context) {
		String result = "";
		switch(reportType) {
			default:
				result = context.getString(R.string.total_score);
				break;
		}

		return result;
	}

	/**
	 * ACCUSCORE labels the first sub score as distracted, LAFARGE labels it as harsh brakes, and
	 * all other types label it as focus.
	 */
	public String getScoreSub1Name(Context context) {
		String result = "";
		switch(reportType) {
			case ACCUSCORE:
				result = context.getString(R.string.distracted_score);
				break;

			case LAFARGE:
				result = context.getString(R.string.HarshBrakes);
				break;

			default:
				result = context.getString(R.string.focus_score);
				break;
		}

		return result;
	}

	public String getScoreSub2Name(Context context) {
		String result = "";
		switch(reportType) {
			case ACCUSCORE:
				result = context.getString(R.string.aggressive_score);
				break;

			case LAFARGE:
				result = context.getString(R.string.HarshAccelerations);
				break;

			default:
				result = context.getString(R.string.handling_score);
				break;
		}

		return result;
	}

	/**
	 * For rank 3 of 12, this builds "Rank: #3(Total: 12 drivers)" from the resource words, with no
	 * space before the parenthesis. ACCUSCORE puts the team name first, on its own line. When the
	 * rank is zero or less, ACCUSCORE shows only the team name.
	 */
	public String getRankText(Context context) {
		String result = "";
		String rankName = context.getString(R.string.Rank);
		String totalName = context.getString(R.string.total);
		String driverTxt = context.getString(R.string.drivers);

		switch(reportType) {
			case ACCUSCORE:
				if (groupRank > 0) {
					result = teamName + "\n" + rankName + ": " + "#" + groupRank + "(" + totalName + ": " + groupSize + " " + driverTxt + ")";
				} else {
					result = teamName;
				}
				break;

			default:
				result = rankName + ": " + "#" + groupRank + "(" + totalName + ": " + groupSize + " " + driverTxt + ")";
				break;
		}

		return result;
	}

	/**
	 * LAFARGE keeps two decimals in the default locale, so 3.456 becomes "3.46". Other types cast
	 * to int, which truncates toward zero, so 87.9 becomes "87".
	 */
	public String getScoreMainText() {
		String result = "";
		switch(reportType) {
			case LAFARGE:
				result = String.format("%1.2f", scoreMain);
				break;

			default:
				result = String.valueOf((int) scoreMain);
				break;
		}

		return result;
	}

	public String getScoreSub1Text() {
		String result = "";
		switch(reportType) {
			case LAFARGE:
				result = String.format("%1.2f", scoreSub1);
				break;

			default:
				result = String.valueOf((int) scoreSub1);
				break;
		}

		return result;
	}

	public String getScoreSub2Text() {
		String result = "";
		switch(reportType) {
			case LAFARGE:
				result = String.format("%1.2f", scoreSub2);
				break;

			default:
				result = String.valueOf((int) scoreSub2);
				break;
		}

		return result;
	}
}
