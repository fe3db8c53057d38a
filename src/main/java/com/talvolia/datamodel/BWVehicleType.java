package com.talvolia.datamodel;

/**
 * The vehicle make/model/year chosen at first run, stored under keyVehicleType once the server
 * accepted it.
 */
public class BWVehicleType {
    public BWVehicleType(String id, String name, int fuelType) {
        this.id = id;
        this.name = name;
        this.fuelType = fuelType;
    }

    private String id;
    private String name;
    private int fuelType;
}
