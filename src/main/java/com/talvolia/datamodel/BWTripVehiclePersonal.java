/*
 * Links a trip to a personal vehicle and its vehicle class, with an integer sync marker. The
 * three-argument constructor leaves synced at 0, while the four-argument one takes it as given,
 * for example when a stored row is loaded back.
 */
package com.talvolia.datamodel;

import java.util.UUID;

public class BWTripVehiclePersonal {
    private UUID tripId;
    private UUID vehiclePersonalId;
    private String vehicleClassId;
    private int synced;

    public BWTripVehiclePersonal(UUID tripId, UUID vehiclePersonalId, String vehicleClassId){
        this.tripId = tripId;
        this.vehiclePersonalId = vehiclePersonalId;
        this.vehicleClassId = vehicleClassId;
    }

    public BWTripVehiclePersonal(UUID tripId, UUID vehiclePersonalId, String vehicleClassId, int synced){
        this.tripId = tripId;
        this.vehiclePersonalId = vehiclePersonalId;
        this.vehicleClassId = vehicleClassId;
        this.synced = synced;
    }

    public UUID getTripId() {
        return tripId;
    }

    public UUID getVehiclePersonalId() {
        return vehiclePersonalId;
    }

    public String getVehicleClassId() {
        return vehicleClassId;
    }

    public int getSynced() {
        return synced;
    }

    public void setTripId(UUID tripId) {
        this.tripId = tripId;
    }

    public void setVehiclePersonalId(UUID vehiclePersonalId) {
        this.vehiclePersonalId = vehiclePersonalId;
    }

    public void setVehicleClassId(String vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

}
