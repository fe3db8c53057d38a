/*
 * Holds float personal scores for the LAFARGE report: six score kinds indexed by enum ordinal,
 * with DISTANCE first, TOTAL as the main score, and BRAKE and ACC as the two sub scores. The text
 * form shows distance through UnitFormatter and shows every other score with two decimals. Unlike
 * the default scores, the comment and color treat lower values as better, and DISTANCE gets an
 * empty comment and score_color_0. An index outside 0..5 throws ArrayIndexOutOfBoundsException in
 * each per-index method.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.service.UnitFormatter;
import com.zeekgps.bw.R;

public class BWScorePersonalLafarge extends BWScorePersonal {
	/**
	 * The order sets the indexes: DISTANCE 0, TOTAL 1, BRAKE 2, ACC 3, SPEED 4 and FATIGUE 5.
	 * getScoreCount and the main and sub index methods depend on this order.
	 */
	private enum ScoreTypeLafarge
	{
		DISTANCE,
		TOTAL,
		BRAKE,
		ACC,
		SPEED,
		FATIGUE
	}

	private String scoreRawWeek;

	private String tripCategoryId;
	private float totalDistanceMeters;
	private float total;
	private float braking;
	private float acceleration;
	private float timeOfSpeed;
	private float fatigue;

	public BWScorePersonalLafarge(BWScoreReportType reportType, String scoreRawWeek, String tripCategoryId, float totalDistanceMeters,
								  float total, float braking, float acceleration, float timeOfSpeed, float fatigue) {
		super();

		this.reportType = reportType;
		this.scoreRawWeek = scoreRawWeek;

		this.tripCategoryId = tripCategoryId;
		this.totalDistanceMeters = totalDistanceMeters;
		this.total = total;
		this.braking = braking;
		this.acceleration = acceleration;
		this.timeOfSpeed = timeOfSpeed;
		this.fatigue = fatigue;
	}

	@Override
	public String getScoreName(Context context, int scoreTypeIndex) {
		String text = "";
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[scoreTypeIndex];
		int scoreTypeResourceId = 0;
		switch (scoreType) {
			case DISTANCE:
				scoreTypeResourceId = R.string.TotalDistance;
				break;

			case TOTAL:
				scoreTypeResourceId = R.string.Total;
				break;

			case BRAKE:
				scoreTypeResourceId = R.string.HarshBrakes;
				break;

			case ACC:
				scoreTypeResourceId = R.string.HarshAccelerations;
				break;

			case SPEED:
				scoreTypeResourceId = R.string.TimeOfSpeed;
				break;

			case FATIGUE:
				scoreTypeResourceId = R.string.Fatigue;
				break;

			default:
				break;
		}

		// Every constant sets a resource id, so the initial 0 never reaches getString.
		text = context.getString(scoreTypeResourceId);
		return text;
	}

	@Override
	public float getScoreValue(int scoreTypeIndex) {
		float value = 0;
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[scoreTypeIndex];
		switch (scoreType) {
			case DISTANCE:
				value = totalDistanceMeters;
				break;

			case TOTAL:
				value = total;
				break;

			case BRAKE:
				value = braking;
				break;

			case ACC:
				value = acceleration;
				break;

			case SPEED:
				value = timeOfSpeed;
				break;

			case FATIGUE:
				value = fatigue;
				break;

			default:
				break;
		}

		return value;
	}

	@Override
	public String getScoreText(Context context, int scoreTypeIndex) {
		String text = "";
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[scoreTypeIndex];
		switch (scoreType) {
			case DISTANCE:
				// Passes the distance in meters and asks for zero decimals; UnitFormatter handles
				// the unit and its suffix.
				text = UnitFormatter.formatDistanceWithDecimals(context, totalDistanceMeters, 0);
				break;

			case TOTAL:
				// Shows two decimals in the default locale, so 4.5 becomes "4.50".
				text = String.format("%1.2f", total);
				break;

			case BRAKE:
				text = String.format("%1.2f", braking);
				break;

			case ACC:
				text = String.format("%1.2f", acceleration);
				break;

			case SPEED:
				text = String.format("%1.2f", timeOfSpeed);
				break;

			case FATIGUE:
				text = String.format("%1.2f", fatigue);
				break;

			default:
				break;
		}

		return text;
	}

	@Override
	public String getScoreComment(Context context, int scoreTypeIndex) {
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[scoreTypeIndex];
		if (scoreType == ScoreTypeLafarge.DISTANCE) {
			return "";
		}

		// lower values get the better comment here
		float value = getScoreValue(scoreTypeIndex);
		int commentResourceId;
		// Each band includes its upper edge: up to 20 gives text_4, above 20 up to 50 gives
		// text_3, above 50 up to 90 gives text_2, and above 90 gives text_1. For example, 35.5
		// gives score_text_3. Negative values fall into the best band.
		if (value <= 20) {
			commentResourceId = R.string.score_text_4;
		} else if (value <= 50) {
			commentResourceId = R.string.score_text_3;
		} else if (value <= 90) {
			commentResourceId = R.string.score_text_2;
		} else {
			commentResourceId = R.string.score_text_1;
		}

		return context.getString(commentResourceId);
	}

	@Override
	public int getScoreColor(Context context, int scoreTypeIndex) {
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[scoreTypeIndex];
		if (scoreType == ScoreTypeLafarge.DISTANCE) {
			return context.getResources().getColor(R.color.score_color_0);
		}

		float value = getScoreValue(scoreTypeIndex);
		int colorResourceId;
		// There are only three color bands, so the color does not follow the comment band for
		// band: a value of 70 gets comment score_text_2 but color score_color_1.
		if (value <= 20) {
			colorResourceId = R.color.score_color_6;
		} else if (value <= 50) {
			colorResourceId = R.color.score_color_4;
		} else {
			colorResourceId = R.color.score_color_1;
		}

		return context.getResources().getColor(colorResourceId);
	}

	@Override
	public String getScoreRawWeek() {
		return scoreRawWeek;
	}

	@Override
	public int getScoreMainIndex() {
		return ScoreTypeLafarge.TOTAL.ordinal();
	}

	@Override
	public int getScoreSub1Index() {
		return ScoreTypeLafarge.BRAKE.ordinal();
	}

	@Override
	public int getScoreSub2Index() {
		return ScoreTypeLafarge.ACC.ordinal();
	}

	@Override
	public int getScoreCount() {
		// This fixed count must match the six ScoreTypeLafarge constants.
		return 6;
	}
}
