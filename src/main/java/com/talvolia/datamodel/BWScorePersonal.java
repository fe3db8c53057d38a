/*
 * Sets the contract for a personal score report. Implementations number their score kinds from 0
 * to getScoreCount()-1, say which indexes hold the main score and the two sub scores, and give the
 * name, text, comment, color and raw value for any index. Subclasses assign reportType in their
 * constructors.
 */
package com.talvolia.datamodel;

import android.content.Context;

public abstract class BWScorePersonal
{
	protected BWScoreReportType reportType = BWScoreReportType.DEFAULT;

	public abstract String getScoreRawWeek();
	public abstract int getScoreMainIndex();
	public abstract int getScoreSub1Index();
	public abstract int getScoreSub2Index();
	public abstract int getScoreCount();

	public abstract String getScoreName(Context context, int scoreTypeIndex);
	public abstract String getScoreText(Context context, int scoreTypeIndex);
	public abstract String getScoreComment(Context context, int scoreTypeIndex);
	public abstract int getScoreColor(Context context, int scoreTypeIndex);
	public abstract float getScoreValue(int scoreTypeIndex);
}
