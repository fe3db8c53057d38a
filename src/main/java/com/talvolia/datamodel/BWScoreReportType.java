package com.talvolia.datamodel;

/**
 * Source of a score report: the engine's own scores, the accuscore route or the point-score
 * routes.
 */
public enum BWScoreReportType {
    DEFAULT,
    ACCUSCORE,
    LAFARGE
}
