/*
 * Holds integer personal scores for the default report: eleven score kinds, each indexed by the
 * ordinal of a private enum, with TOTAL as the main score and FOCUS and HANDLING as the two sub
 * scores. Each per-index method turns the index into an enum value with values()[index] and
 * switches to the matching field, so an index outside 0..10 throws ArrayIndexOutOfBoundsException.
 * The comment and the color come from the same banding of the value, and higher scores fall into
 * higher bands.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.zeekgps.bw.R;

public class BWScorePersonalDefault extends BWScorePersonal
{
	/**
	 * The order of declaration fixes the index that callers use, from TOTAL at 0 to SPEED at 10.
	 * Reordering or inserting constants changes what every index means, and getScoreCount must
	 * stay equal to the number of constants.
	 */
	private enum ScoreTypeDefault
	{
		TOTAL,
		FOCUS,
		HANDLING,
		ECO,
		ACC,
		BRAKE,
		CORN,
		JERK,
		SWERVE,
		PHONE,
		SPEED
	}

	private String scoreRawWeek;

	private int total;
	private int focus;
	private int handling;
	private int eco;
	private int acceleration;
	private int brake;
	private int cornering;
	private int jerk;
	private int swerve;
	private int phone;
	private int speed;

	/**
	 * Package-private, so only code in this package can create instances.
	 */
	BWScorePersonalDefault(BWScoreReportType reportType, String scoreRawWeek, int total, int focus, int handling, int eco, int acceleration,
						   int brake, int cornering, int jerk, int swerve, int phone, int speed)
	{
		super();

		this.reportType = reportType;
		this.scoreRawWeek = scoreRawWeek;

		this.total = total;
		this.focus = focus;
		this.handling = handling;
		this.eco = eco;
		this.acceleration = acceleration;
		this.brake = brake;
		this.cornering = cornering;
		this.jerk = jerk;
		this.swerve = swerve;
		this.phone = phone;
		this.speed = speed;
	}

	public int getTotal() {
		return total;
	}

	public int getFocus() {
		return focus;
	}

	public int getHandling() {
		return handling;
	}

	public int getEco() {
		return eco;
	}

	public int getAcceleration() {
		return acceleration;
	}

	public int getBrake() {
		return brake;
	}

	public int getCornering() {
		return cornering;
	}

	public int getJerk() {
		return jerk;
	}

	public int getSwerve() {
		return swerve;
	}

	public int getPhone() {
		return phone;
	}

	public int getSpeed() {
		return speed;
	}

	@Override
	public String getScoreName(Context context, int scoreTypeIndex) {
		String text = "";
		ScoreTypeDefault scoreType = ScoreTypeDefault.values()[scoreTypeIndex];
		int scoreTypeResourceId = 0;
		switch (scoreType) {
			case TOTAL:
				scoreTypeResourceId = R.string.Total;
				break;

			case FOCUS:
				scoreTypeResourceId = R.string.Focus;
				break;

			case HANDLING:
				scoreTypeResourceId = R.string.Handling;
				break;

			case ECO:
				scoreTypeResourceId = R.string.Eco;
				break;

			case ACC:
				scoreTypeResourceId = R.string.Acceleration;
				break;

			case BRAKE:
				scoreTypeResourceId = R.string.Brake;
				break;

			case CORN:
				scoreTypeResourceId = R.string.Cornering;
				break;

			case JERK:
				scoreTypeResourceId = R.string.Jerk;
				break;

			case SWERVE:
				scoreTypeResourceId = R.string.Swerve;
				break;

			case PHONE:
				scoreTypeResourceId = R.string.PhoneHandling;
				break;

			case SPEED:
				scoreTypeResourceId = R.string.Speed;
				break;

			default:
				break;
		}

		// Every enum constant sets a resource id, so the initial 0 never reaches getString.
		text = context.getString(scoreTypeResourceId);
		return text;
	}

	@Override
	public String getScoreText(Context context, int scoreTypeIndex) {
		String text = "";
		ScoreTypeDefault scoreType = ScoreTypeDefault.values()[scoreTypeIndex];
		switch (scoreType) {
			case TOTAL:
				// A zero score is shown as "-" rather than "0": a phone score of 0 shows "-", and
				// 73 shows "73".
				text = total == 0 ? "-" : String.valueOf(total);
				break;

			case FOCUS:
				text = focus == 0 ? "-" : String.valueOf(focus);
				break;

			case HANDLING:
				text = handling == 0 ? "-" : String.valueOf(handling);
				break;

			case ECO:
				text = eco == 0 ? "-" : String.valueOf(eco);
				break;

			case ACC:
				text = acceleration == 0 ? "-" : String.valueOf(acceleration);
				break;

			case BRAKE:
				text = brake == 0 ? "-" : String.valueOf(brake);
				break;

			case CORN:
				text = cornering == 0 ? "-" : String.valueOf(cornering);
				break;

			case JERK:
				text = jerk == 0 ? "-" : String.valueOf(jerk);
				break;

			case SWERVE:
				text = swerve == 0 ? "-" : String.valueOf(swerve);
				break;

			case PHONE:
				text = phone == 0 ? "-" : String.valueOf(phone);
				break;

			case SPEED:
				text = speed == 0 ? "-" : String.valueOf(speed);
				break;

			default:
				break;
		}

		return text;
	}

	@Override
	public float getScoreValue(int scoreTypeIndex) {
		float value = 0;
		ScoreTypeDefault scoreType = ScoreTypeDefault.values()[scoreTypeIndex];
		switch (scoreType) {
			case TOTAL:
				value = total;
				break;

			case FOCUS:
				value = focus;
				break;

			case HANDLING:
				value = handling;
				break;

			case ECO:
				value = eco;
				break;

			case ACC:
				value = acceleration;
				break;

			case BRAKE:
				value = brake;
				break;

			case CORN:
				value = cornering;
				break;

			case JERK:
				value = jerk;
				break;

			case SWERVE:
				value = swerve;
				break;

			case PHONE:
				value = phone;
				break;

			case SPEED:
				value = speed;
				break;

			default:
				break;
		}

		return value;
	}

	@Override
	public String getScoreComment(Context context, int scoreTypeIndex) {
		float scoreValue = getScoreValue(scoreTypeIndex);
		int commentResourceId;
		// The bands are: 80 and up gives text_6, 70 to 79 gives text_5, 60 to 69 gives text_4, 50
		// to 59 gives text_3, 40 to 49 gives text_2, any value above zero gives text_1, and zero
		// or a negative value gives text_0. For example, 65 gives score_text_4. Because the fields
		// are ints, "above zero" here means at least 1.
		if (scoreValue >= 80.0f) {
			commentResourceId = R.string.score_text_6;
		} else if (scoreValue >= 70.0f) {
			commentResourceId = R.string.score_text_5;
		} else if (scoreValue >= 60.0f) {
			commentResourceId = R.string.score_text_4;
		} else if (scoreValue >= 50.0f) {
			commentResourceId = R.string.score_text_3;
		} else if (scoreValue >= 40.0f) {
			commentResourceId = R.string.score_text_2;
		} else if (scoreValue > 0.0f) {
			commentResourceId = R.string.score_text_1;
		} else {
			commentResourceId = R.string.score_text_0;
		}

		return context.getString(commentResourceId);
	}

	@Override
	public int getScoreColor(Context context, int scoreTypeIndex) {
		float scoreValue = getScoreValue(scoreTypeIndex);
		int colorResourceId;
		// Uses the same thresholds as getScoreComment, so a score's color and its comment always
		// share a band number; 45 gives score_color_2 and score_text_2.
		if (scoreValue >= 80.0f) {
			colorResourceId = R.color.score_color_6;
		} else if (scoreValue >= 70.0f) {
			colorResourceId = R.color.score_color_5;
		} else if (scoreValue >= 60.0f) {
			colorResourceId = R.color.score_color_4;
		} else if (scoreValue >= 50.0f) {
			colorResourceId = R.color.score_color_3;
		} else if (scoreValue >= 40.0f) {
			colorResourceId = R.color.score_color_2;
		} else if (scoreValue > 0.0f) {
			colorResourceId = R.color.score_color_1;
		} else {
			colorResourceId = R.color.score_color_0;
		}

		// Returns the resolved color value, not the resource id.
		return context.getResources().getColor(colorResourceId);
	}

	@Override
	public String getScoreRawWeek() {
		return scoreRawWeek;
	}

	@Override
	public int getScoreMainIndex() {
		return ScoreTypeDefault.TOTAL.ordinal();
	}

	@Override
	public int getScoreSub1Index() {
		return ScoreTypeDefault.FOCUS.ordinal();
	}

	@Override
	public int getScoreSub2Index() {
		return ScoreTypeDefault.HANDLING.ordinal();
	}

	@Override
	public int getScoreCount() {
		// This fixed count must match the eleven ScoreTypeDefault constants.
		return 11;
	}
}
