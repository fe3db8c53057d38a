/*
 * Two unit systems with an int form: IMPERIAL is 0 and METRIC is 1.
 */
package com.talvolia.common2;

public enum UnitSystem {
    IMPERIAL,
    METRIC;

    public static UnitSystem fromInteger(int status) {
        switch (status) {
            case 0:
                return IMPERIAL;
            case 1:
                return METRIC;
            // Any other number, such as 2 or -1, falls back to IMPERIAL.
            default:
                return IMPERIAL;
        }
    }

    public int toInteger() {
        switch (this) {
            case IMPERIAL:
                return 0;
            case METRIC:
                return 1;
            default:
                return 0;
        }
    }
}
