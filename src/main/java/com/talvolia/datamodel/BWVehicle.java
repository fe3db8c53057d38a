/*
 * Holds one vehicle record, converts it to and from the context library's Vehicle, and tells
 * whether it is the on-duty vehicle. Labels arriving as "OnDuty" or "OffDuty" are rewritten to
 * this class's own label constants, so isOnDuty and vehicle() only ever see the normalised form.
 * The resolved vehicle class object is attached afterwards through setBwVehicleClass.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Vehicle;

import java.util.UUID;

public class BWVehicle {
    /**
     * These two constants are the canonical labels, and the two IOS_COMPAT values are the
     * alternative spellings that are mapped onto them.
     */
    public static final String ON_DUTY_VEHICLE_LABEL = "onDutyVehicle";
    public static final String OFF_DUTY_VEHICLE_LABEL = "offDutyVehicle";
    public static final String ON_DUTY_VEHICLE_LABEL_IOS_COMPAT = "OnDuty";
    public static final String OFF_DUTY_VEHICLE_LABEL_IOS_COMPAT = "OffDuty";

    private UUID id;
    private String vehicleClassId;
    private String label;
    private boolean isActive;
    private boolean isDefault;
    private int synced;

    public UUID getId() {
        return id;
    }

    public String getVehicleClassId() {
        return vehicleClassId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getSynced() {
        return synced;
    }

    /**
     * Stays null until setBwVehicleClass is called, because neither constructor fills it.
     */
    private BWVehicleClass bwVehicleClass;

    public BWVehicleClass getBwVehicleClass() {
        return bwVehicleClass;
    }

    public void setVehicleClassId(String vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    public void setBwVehicleClass(BWVehicleClass bwVehicleClass) {
        this.bwVehicleClass = bwVehicleClass;
    }

    public BWVehicle(UUID id, String label, String vehicleClassId, boolean isActive, boolean isDefault, int synced){
        this.id = id;
        this.vehicleClassId = vehicleClassId;
        this.label = label;
        this.isActive = isActive;
        this.isDefault = isDefault;
        this.synced = synced;
    }

    /**
     * A vehicle built from this source is marked synced = 1. Labels other than the two compat
     * spellings are kept unchanged.
     */
    public BWVehicle(Vehicle vehicle){
        String vehicleLabel = vehicle.Label();
        if(vehicleLabel.equals(BWVehicle.OFF_DUTY_VEHICLE_LABEL_IOS_COMPAT)){
            vehicleLabel = BWVehicle.OFF_DUTY_VEHICLE_LABEL;
        } else if(vehicleLabel.equals(BWVehicle.ON_DUTY_VEHICLE_LABEL_IOS_COMPAT)){
            vehicleLabel = BWVehicle.ON_DUTY_VEHICLE_LABEL;
        }

        this.id = vehicle.Id();
        this.vehicleClassId = vehicle.VehicleClassId();
        this.label = vehicleLabel;
        this.isActive = vehicle.Active();
        this.isDefault = vehicle.Default();
        this.synced = 1;
    }

    /**
     * The label passed on is the normalised one, so a source label "OnDuty" comes back as
     * "onDutyVehicle".
     */
    public Vehicle vehicle(){
        return new Vehicle(this.id, this.label, this.vehicleClassId, this.isActive, this.isDefault);
    }

    public boolean isOnDuty(){
        // The match is exact and case-sensitive against the normalised label only.
        return this.label.equals(ON_DUTY_VEHICLE_LABEL);
    }

}
