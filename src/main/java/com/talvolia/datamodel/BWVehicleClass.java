/*
 * Holds one vehicle class: its id, region, weight range and display labels, built either directly
 * or from the context library's VehicleClass. The CLASS_ constants are the fixed id strings from
 * CLASS0 to CLASS8.
 */
package com.talvolia.datamodel;

import com.mivaren.context.VehicleClass;

public class BWVehicleClass {
    private String id;
    private String regionId;
    private int minWeight;
    private int maxWeight;
    private String regionLabel;
    private String label;

    public static final String CLASS_0 = "CLASS0";
    public static final String CLASS_1 = "CLASS1";
    public static final String CLASS_2 = "CLASS2";
    public static final String CLASS_3 = "CLASS3";
    public static final String CLASS_4 = "CLASS4";
    public static final String CLASS_5 = "CLASS5";
    public static final String CLASS_6 = "CLASS6";
    public static final String CLASS_7 = "CLASS7";
    public static final String CLASS_8 = "CLASS8";

    public String getId() {
        return id;
    }

    public String getRegionId() {
        return regionId;
    }

    public int getMinWeight() {
        return minWeight;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public String getRegionLabel() {
        return regionLabel;
    }

    public String getLabel() {
        return label;
    }

    public BWVehicleClass(String id, String regionId, int minWeight, int maxWeight, String regionLabel, String label){
        this.id = id;
        this.regionId = regionId;
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
        this.regionLabel = regionLabel;
        this.label = label;
    }

    /**
     * The weights are cast to int, which drops any fractional part, so 3500.9 becomes 3500.
     */
    public BWVehicleClass(VehicleClass vehicleClass){
        this.id = vehicleClass.Id();
        this.regionId = vehicleClass.regionId();
        this.minWeight = (int)vehicleClass.MinWeight();
        this.maxWeight = (int)vehicleClass.MaxWeight();
        this.regionLabel = vehicleClass.RegionLabel();
        this.label = vehicleClass.Label();
    }
}
