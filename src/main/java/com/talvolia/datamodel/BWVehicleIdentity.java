/*
 * Holds an identity vehicle from the context library together with the organisation id it was
 * loaded for, and stamps it with the local time it was built. The string helpers build display
 * text from make, model, year, VIN and external id, using the NA resource when nothing usable
 * exists. COMPARATOR orders instances by that local timestamp.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.IdentityVehicle;
import com.zeekgps.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class BWVehicleIdentity {
    private int id;
    private String externalId;
    private int orgId;
    private String vin;
    private String label;
    private long createdAt;
    /**
     * Set to the current time in milliseconds when the object is constructed, and used only for
     * ordering by COMPARATOR.
     */
    private long localUpdatedAt;
    private String bodyType;
    private String engine;
    private String make;
    private String market;
    private String model;
    private String transmission;
    private String trim;
    private String vehicleType;
    private int year;

    public int getId() {
        return id;
    }

    public String getExternalId() {
        return externalId;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getVin() {
        return vin;
    }

    public String getLabel() {
        return label;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getEngine() {
        return engine;
    }

    public String getMake() {
        return make;
    }

    public String getMarket() {
        return market;
    }

    public String getModel() {
        return model;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getTrim() {
        return trim;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public int getYear() {
        return year;
    }

    public BWVehicleIdentity(IdentityVehicle vehicle, int orgId){
        this.id = vehicle.Id();
        this.externalId = vehicle.ExternalId();
        this.orgId = orgId;
        // Only vin and label are turned from null into "". The other strings are stored exactly as
        // the source returns them.
        this.vin = (vehicle.Vin() == null ? "" : vehicle.Vin());
        this.label = (vehicle.Label() == null ? "" : vehicle.Label());
        this.createdAt = vehicle.CreatedAt();
        this.bodyType = vehicle.BodyType();
        this.engine = vehicle.Engine();
        this.make = vehicle.Make();
        this.market = vehicle.Market();
        this.model = vehicle.Model();
        this.transmission = vehicle.Transmission();
        this.trim = vehicle.Trim();
        this.vehicleType = vehicle.VehicleType();
        this.year = vehicle.Year();
        Calendar cal = Calendar.getInstance();
        this.localUpdatedAt = cal.getTimeInMillis();
    }

    public String getMakeModelYearString(Context context){
        String description = "";
        // The full form appears only when make and model are both non-empty and year is non-zero,
        // giving make, a space, model and the year in brackets. Otherwise the external id is
        // shown, or the NA text if it is empty.
        if(!make.isEmpty() && !model.isEmpty() && year != 0){
            description = make + " " + model + " (" + String.valueOf(year) + ")";
        } else {
            if (externalId.isEmpty()) {
                description = context.getString(R.string.NA);
            }else {
                description = externalId;
            }
        }
        return description;
    }

    public String getMakeModelYearVINString(Context context){
        String description = "";

        String id = "";
        // The VIN is preferred and the external id is used otherwise, even when it is empty, in
        // which case the text simply ends in " - ".
        if(!this.vin.isEmpty()){
            id = vin;
        } else {
            id = externalId;
        }

        description = getMakeModelYearString(context) + " - " + id;

        return description;
    }

    /**
     * Falls back from VIN to external id to the NA text, so it never returns an empty string when
     * neither is set.
     */
    public String getIDString(Context context){
        String id = "";
        if(!this.vin.isEmpty()){
            id = vin;
        } else if (!this.externalId.isEmpty()){
            id = externalId;
        } else {
            id = context.getString(R.string.NA);
        }

        return id;
    }

    /**
     * A concrete, non-generic name for a list of these identities.
     */
    static public class List extends ArrayList<BWVehicleIdentity> {

    }

    static public final Comparator<BWVehicleIdentity> COMPARATOR = new Comparator<BWVehicleIdentity>() {
        @Override
        public int compare(BWVehicleIdentity vehicleIdentity, BWVehicleIdentity vehicleIdentity2) {
            // The result comes from the sign of the difference rather than casting it to int,
            // because a long difference cast to int could overflow and flip the order.
            long diff = vehicleIdentity.localUpdatedAt - vehicleIdentity2.localUpdatedAt;
            // 昇順ソート
            if(diff > 0) return 1;
            else if(diff < 0) return -1;
            return 0;
        }
    };
}
