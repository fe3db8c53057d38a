/*
 * Formats distances and weights as localized strings in metric or imperial units, chosen once from
 * the default locale's country when the class loads. Distances come in as meters and weights as
 * pounds, and both are converted to the chosen system before formatting. The formatters are shared
 * static state, and getNumberFormat changes the shared instance's fraction digits on each call.
 */
package com.talvolia.service;

import android.content.Context;

import com.talvolia.common2.UnitSystem;
import com.zeekgps.bw.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class UnitFormatter implements AppService {

    // Static

    private static UnitSystem unitSystem;
    private static NumberFormat numberFormat;
    /**
     * Grouped whole numbers with no decimals, used for weights.
     */
    private static DecimalFormat wholeNumberFormat = new DecimalFormat("#,###,###");

    public static UnitSystem getUnitSystem() { return unitSystem; }

    static {
        // Only the country codes US, LR and MM give imperial units; any other country, including
        // an empty one, gives metric.
        String countryCode = Locale.getDefault().getCountry().toUpperCase();
        switch (countryCode) {
            case "US", "LR", "MM" -> unitSystem = UnitSystem.IMPERIAL;
            default -> unitSystem = UnitSystem.METRIC;
        }
    }

    /**
     * Returns the single shared NumberFormat with its maximum fraction digits set to the value of
     * this call, so each caller must format right away.
     */
    private static NumberFormat getNumberFormat(int decimals) {
        if (numberFormat == null) numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(decimals);
        return numberFormat;
    }

    public static double metersToKm(double m) { return m / 1000.0; }
    /**
     * Divides its argument by 1000 before scaling, so formatDistance passes meters directly; 1609
     * gives about 1.0.
     */
    public static double kmToMiles(double km) { return metersToKm(km) * 0.621371192; }

    public static String formatDistance(Context context, double m) {
        if (unitSystem == UnitSystem.IMPERIAL) {
            String unitName = context.getResources().getString(R.string.mi);
            return String.format("%s %s",
                    getNumberFormat(1).format(kmToMiles(m)),
                    unitName);
        } else {
            String unitName = context.getResources().getString(R.string.km);
            return String.format("%s %s",
                    getNumberFormat(1).format(metersToKm(m)),
                    unitName);
        }
    }

    public static String formatDistanceWithDecimals(Context context, double m, int decimals) {
        if (unitSystem == UnitSystem.IMPERIAL) {
            String unitName = context.getResources().getString(R.string.mi);
            return String.format("%s %s",
                    getNumberFormat(decimals).format(kmToMiles(m)),
                    unitName);
        } else {
            String unitName = context.getResources().getString(R.string.km);
            return String.format("%s %s",
                    getNumberFormat(decimals).format(metersToKm(m)),
                    unitName);
        }
    }

    public static double poundsToKg(double lb) { return lb / 2.20462; }

    public enum RoundingStep {
        Unit,
        Decade,
        Hundred
    }

    /**
     * Truncates toward zero to a multiple of the step; 1234 lb with Decade gives 1230 lb, and in
     * metric 1234 lb is about 559.7 kg, which with Hundred gives 500 kg.
     */
    public static String formatWeight(Context context, double lb, RoundingStep roundingStep) {
        double step = 1.0;
        // Unit keeps the default step of 1.
        switch (roundingStep) {
            case Decade -> step = 10;
            case Hundred -> step = 100;
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            String unitName = context.getResources().getString(R.string.lb);
            return String.format("%s %s",
                    wholeNumberFormat.format(((int)(lb / step)) * ((int)step)),
                    unitName);
        } else {
            String unitName = context.getResources().getString(R.string.kg);
            return String.format("%s %s",
                    wholeNumberFormat.format(((int)(poundsToKg(lb) / step)) * ((int)step)),
                    unitName);
        }
    }

    // Instance

    public void reset() {
    }
}
