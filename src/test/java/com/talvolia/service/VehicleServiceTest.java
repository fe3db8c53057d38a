/*
 * Tests launch sync-down and vehicle settings against the engine. Each test logs in with a manual
 * session as its own user, and tearDown logs out. Results are checked in the services' local
 * state, and for the class change in the engine's FleetManager as well.
 */
package com.talvolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaren.context.EngineRig.Got;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.Vehicle;
import com.talvolia.datamodel.BWRegion;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.storage.SharedPreferenceStore;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch sync-down and the driver's vehicle settings, against the engine's cloud. */
@RunWith(RobolectricTestRunner.class)
public class VehicleServiceTest {

    @After
    public void tearDown() {
        EngineSession.logout();
    }

    @Test
    public void launchSyncDownStoresConfigRegionVehicleAndFleets() throws Exception {
        EngineSession.login("launch-app@example.com", true);
        AccountService account = EngineSession.service(23);
        Reply config = new Reply();
        // The client configs are awaited before showJobify is read, and it must be on for this
        // user.
        account.queryClientConfigs(config);
        config.ok();
        assertTrue(account.getClientConfig().showJobify());
        Reply region = new Reply();
        ((RegionService) EngineSession.service(18)).fetchRegion(region);
        assertEquals("US", region.<BWRegion>ok().getId());

        // The flag is set in the preference store before syncDown. syncDown then leaves an on-duty
        // vehicle of class CLASS1, one fleet and one group in group 1.
        SyncDownService.markSyncDownNeeded(SharedPreferenceStore.getInstance(RuntimeEnvironment.getApplication()));
        Reply synced = new Reply();
        ((SyncDownService) EngineSession.service(20)).syncDown(synced);
        synced.ok();
        DatabaseService db = EngineSession.service(15);
        assertEquals("CLASS1", db.getVehicle("onDutyVehicle").getVehicleClassId());
        assertEquals(1, ((OrganizationService) EngineSession.service(2)).getOrganizations().size());
        assertEquals(1, db.getGroups(1).size());
        // no drive yet: the sample trip stands in
        Reply trips = new Reply();
        ((TripService) EngineSession.service(16)).queryRecentTrips(trips);
        // With no drive recorded yet, the first recent trip is the dummy one.
        assertTrue(trips.<ArrayList<BWTrip>>ok().get(0).getIsDummy());
    }

    @Test
    public void vehicleClassTypeAndVinAreSetOnlyWithWhatTheCloudKnows() throws Exception {
        EngineSession.login("garage@example.com", true);
        VehicleService vehicles = EngineSession.service(17);
        Reply loaded = new Reply();
        // Vehicles are loaded first, so the class is set on a stored on-duty vehicle.
        vehicles.loadVehicles(loaded);
        loaded.ok();

        Reply heavy = new Reply();
        vehicles.setVehicleClass("CLASS8", heavy);
        heavy.ok();
        Got<ArrayList<Vehicle>> inCloud = new Got<>();
        FleetManager.QueryVehicles(inCloud);
        // The new class reaches the cloud's vehicle list. An unknown class then fails and leaves
        // the stored class at CLASS8.
        assertEquals("CLASS8", inCloud.get().get(0).VehicleClassId());
        Reply unknown = new Reply();
        vehicles.setVehicleClass("CLASS9", unknown);
        unknown.failed();
        assertEquals("CLASS8", ((DatabaseService) EngineSession.service(15)).getVehicle("onDutyVehicle").getVehicleClassId());

        Reply makes = new Reply();
        // The makes are fetched before the type is set. A known make and model succeeds, and an
        // unknown pair fails with "19-404".
        vehicles.fetchVehicleMakes(makes);
        makes.ok();
        Reply type = new Reply();
        vehicles.setVehicleType("Toyota", "Hilux", 2019, type);
        type.ok();
        Reply badType = new Reply();
        vehicles.setVehicleType("Lada", "Niva", 2019, badType);
        assertEquals("19-404", badType.failed());

        Reply vin = new Reply();
        // Registering a VIN for identity 1 returns a vehicle identity whose make is checked, and
        // the VIN then shows first in getVehicleIdentities(1, 5). A malformed VIN fails.
        vehicles.registerVehicleIdentity(1, "1FTFW1ET5DFC10312", vin);
        assertEquals("Ford", vin.<IdentityVehicle>ok().Make());
        assertEquals("1FTFW1ET5DFC10312", vehicles.getVehicleIdentities(1, 5).get(0).getVin());
        Reply badVin = new Reply();
        vehicles.registerVehicleIdentity(1, "NOT-A-VIN", badVin);
        badVin.failed();
    }

    @Test
    public void aVehicleClassWithNoOnDutyVehicleStoredFails() throws Exception {
        EngineSession.login("no-vehicle@example.com", true);
        // This user has no stored on-duty vehicle, so setting a class fails.
        Reply reply = new Reply();
        ((VehicleService) EngineSession.service(17)).setVehicleClass("CLASS8", reply);
        reply.failed();
    }
}
