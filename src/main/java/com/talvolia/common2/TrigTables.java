package com.talvolia.common2;

/**
 * Fast lookup tables for trigonometric function approximation.
 */
public class TrigTables {

    //Convert degrees to radians
    private final static float DEG_TO_RAD = (float) 0.017453292;
    //Bits in lookup table size, tweak this number for performance and accuracy
    private final static int SIN_BITS = 9;
    //Calculates mask for input after truncation
    private final static int SIN_MASK = ~(-1 << SIN_BITS);
    //Size of lookup table
    private final static int SIN_COUNT = SIN_MASK + 1;
    //Number of radians in 1 full 360 degree rotation
    private final static float RAD_FULL = (float) (Math.PI * 2.0);
    //Number of degrees in 1 full rotation
    private final static float DEG_FULL = 360;
    //Number of table entries per radian
    private final static float RAD_TO_INDEX = SIN_COUNT / RAD_FULL;
    //Number of table entries per degree
    private final static float DEG_TO_INDEX = SIN_COUNT / DEG_FULL;
    //Lookup table of values sin([0..n])
    private final static float SIN_TABLE[] = new float[SIN_COUNT];
    //Lookup table of values cos([0..n])
    private final static float COS_TABLE[] = new float[SIN_COUNT];

    static {
        // Fill sin and cos tables
        for (int i = 0; i < SIN_COUNT; i++) {
            // Sample sin at the middle of each table entry
            SIN_TABLE[i] = (float) Math.sin(((float) i + 0.5f) / (float) SIN_COUNT * RAD_FULL);

            // Sample cos at the middle of each table entry
            COS_TABLE[i] = (float) Math.cos(((float) i + 0.5f) / (float) SIN_COUNT * RAD_FULL);
        }

        // Fill in exact values for 0, 90, 180 and 270 degrees
        for (int i = 0; i < 360; i += 90) {
            // DEG_TO_INDEX is 512/360, so 0, 90, 180 and 270 degrees map to indices 0, 128, 256
            // and 384. Those entries are overwritten with values computed at the angle itself, not
            // half a step past it.
            SIN_TABLE[(int) (((float) i) * DEG_TO_INDEX) & SIN_MASK] = (float) Math.sin(DEG_TO_RAD * i);
            COS_TABLE[(int) (((float) i) * DEG_TO_INDEX) & SIN_MASK] = (float) Math.cos(DEG_TO_RAD * i);
        }
    }

    /**
     * Given an input in radians, perform a lookup into sin table
     * input : angle in radians
     * output: sin(radians)
     */
    public static float sin(float radians) {
        // The cast truncates toward zero and & SIN_MASK wraps the index into 0..511. Angles beyond
        // 2π or below zero still index the table, e.g. index -1 becomes 511. One step is about
        // 0.0123 rad.
        return SIN_TABLE[(int) (radians * RAD_TO_INDEX) & SIN_MASK];
    }

    /**
     * Given an input  in degrees, perform a lookup into sin table
     * input : angle in degrees
     * output: sin(degrees)
     */
    public static float sinDeg(float degrees) {
        // One step is 360/512, about 0.70 degrees; 45 degrees lands on index 64.
        return SIN_TABLE[(int) (degrees * DEG_TO_INDEX) & SIN_MASK];
    }

    /**
     * Given an input in degrees, perform a lookup into cosine table
     * input : angle in degrees
     * output: cosine(degrees)
     */
    public static float cosDeg(float degrees) {
        // Uses the same index as sinDeg, so sin and cos of one angle come from the same step.
        return COS_TABLE[(int) (degrees * DEG_TO_INDEX) & SIN_MASK];
    }

}
