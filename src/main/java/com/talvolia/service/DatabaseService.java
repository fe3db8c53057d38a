/*
 * Wraps one shared SQLite database and a set of DAO objects behind save, delete and query methods
 * for organizations, groups, schedules, vehicles, vehicle classes and trips. The helper, the
 * database handle, the DAOs and the lock are static, so every instance shares them. initialize
 * opens the database only when no handle exists or the existing one is closed. Each public write
 * runs its DAO calls through runWriteTransaction, which holds the exclusive side of a fair
 * read-write lock and commits only when the action returns true. Each read runs through
 * runReadTransaction under the shared side, and query methods attach related organizations, and
 * for schedules their day entries, before returning.
 */
package com.talvolia.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvolia.database.DatabaseHelper;
import com.talvolia.database.GroupDao;
import com.talvolia.database.OrganizationDao;
import com.talvolia.database.ScheduleDao;
import com.talvolia.database.ScheduleEntryDao;
import com.talvolia.database.TripDao;
import com.talvolia.database.VehicleClassDao;
import com.talvolia.database.VehicleDao;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScheduleEntry;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.Diag;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DatabaseService implements AppService, Closeable {
    /**
     * Set per instance by initialize; openDatabase builds the helper from this field, not from its
     * own parameter.
     */
    private Context context;
    private static DatabaseHelper databaseHelper;
    private static SQLiteDatabase database;
    /**
     * Fair mode hands the lock out roughly in arrival order, so a queued writer is not starved by
     * a steady stream of readers.
     */
    private static ReadWriteLock lock = new ReentrantReadWriteLock(true);
    private static TripDao tripDao;
    private static VehicleDao vehicleDao;
    private static VehicleClassDao vehicleClassDao;
    private static ScheduleEntryDao scheduleEntryDao;
    private static ScheduleDao scheduleDao;
    private static GroupDao groupDao;
    private static OrganizationDao organizationDao;

    /**
     * Must run before any other method, because every other method dereferences the static
     * database or DAOs, which stay null until openDatabase has run.
     */
    public void initialize(Context appContext) {
        this.context = appContext;

        if (database == null) {
            openDatabase(context);
        } else if (!database.isOpen()) {
            // The closed handle is dropped and openDatabase builds a new helper and new DAO
            // objects, so any state held by the old DAOs is discarded too.
            database = null;
            openDatabase(context);
        }
    }

    /**
     * Compares the schema version stored in preferences under "keyDBVersion" with DB_VERSION and
     * rebuilds the tables when they differ.
     */
    private void openDatabase(Context context) {
        final int DB_VERSION = 11;
        PreferenceStore store = SharedPreferenceStore.getInstance(context);

        // -1 stands for no stored version.
        int version = -1;
        // When the key is absent, the current version is written but the local variable stays -1.
        // On a fresh install the check below sees -1 != 11 and still rebuilds. A stored 10
        // rebuilds from 10 to 11, and a stored 11 skips the rebuild.
        if (store.contains("keyDBVersion"))
            version = store.getInt("keyDBVersion");
        else
            store.putInt("keyDBVersion", DB_VERSION);

        databaseHelper = new DatabaseHelper(this.context, "tt_database", DB_VERSION);
        tripDao = new TripDao();
        vehicleDao = new VehicleDao();
        vehicleClassDao = new VehicleClassDao();
        scheduleEntryDao = new ScheduleEntryDao();
        scheduleDao = new ScheduleDao();
        groupDao = new GroupDao();
        organizationDao = new OrganizationDao();

        // The writable handle must exist before rebuildDatabase, which uses both database and
        // databaseHelper.
        database = databaseHelper.getWritableDatabase();

        // stored version differs from the current one: rebuild and request a fresh sync
        if (version != DB_VERSION) {
            store.putInt("keyDBVersion", DB_VERSION);
            rebuildDatabase(version, DB_VERSION);
            // The rebuild drops and recreates the tables, so a sync-down is flagged to fetch the
            // server data again.
            SyncDownService.markSyncDownNeeded(store);
        }
    }

    // Organization //////////////////////////////////////////////////////////////////////////////

    public boolean saveOrganization(final BWOrganization organization) {
        // Returns false, with nothing committed, when the DAO reports failure, the database is
        // closed or the DAO throws.
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return organizationDao.saveOrUpdate(database, organization);
            }
        });
    }

    public boolean deleteOrganization(final BWOrganization organization) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return organizationDao.delete(database, organization);
            }
        });
    }

    /**
     * Like every read here, yields null when the database is closed or the DAO throws, as well as
     * whatever the DAO returns when no row matches.
     */
    public BWOrganization getOrganization(final int orgId) {
        return runReadTransaction(new ReadAction<BWOrganization>() {
            @Override
            public BWOrganization run() {
                return organizationDao.findById(database, orgId);
            }
        });
    }

    public List<BWOrganization> getOrganizations() {
        return runReadTransaction(new ReadAction<List<BWOrganization>>() {
            @Override
            public List<BWOrganization> run() {
                return organizationDao.findAll(database);
            }
        });
    }

    // Group //////////////////////////////////////////////////////////////////////////////

    public boolean saveGroup(final BWGroup group) {
        // A group whose organization is not stored is rejected. Returning false from the action
        // ends the transaction without marking it successful, so nothing is written.
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                BWOrganization organization =
                        organizationDao.findById(database, group.getOrgId());
                if (organization == null) {
                    return false;
                }
                return groupDao.saveOrUpdate(database, group);
            }
        });
    }

    public boolean deleteAllGroups() {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return groupDao.deleteAll(database);
            }
        });
    }

    /**
     * Each returned group has its organization object set by one extra lookup per group, all under
     * the same read lock.
     */
    public List<BWGroup> getGroups(final int orgId) {
        return runReadTransaction(new ReadAction<List<BWGroup>>() {
            @Override
            public List<BWGroup> run() {
                List<BWGroup> groups = groupDao.findByOrgId(database, orgId);
                linkGroupOrganizations(groups);
                return groups;
            }
        });
    }

    private void linkGroupOrganizations(List<BWGroup> groups) {
        for (BWGroup group : groups) {
            linkGroupOrganization(group);
        }
    }

    private void linkGroupOrganization(BWGroup group) {
        group.setBwOrganisation(organizationDao.findById(database, group.getOrgId()));
    }

    // Schedule //////////////////////////////////////////////////////////////////////////////

    public boolean saveSchedule(BWSchedule schedule) {
        // saveSchedule passes 0 as the atServer flag and saveSuggestedSchedule passes 1. Both go
        // through storeSchedule, which the schedule DAO receives this value in.
        int atServer = 0;
        return storeSchedule(schedule, atServer);
    }

    public boolean saveSuggestedSchedule(BWSchedule schedule) {
        int atServer = 1;
        return storeSchedule(schedule, atServer);
    }

    /**
     * Replaces a schedule and its seven day entries in one transaction. First it deletes the
     * existing entries keyed by organization id and suggested flag, then it saves the schedule row
     * and each day's entries. A false at any step rolls back everything, including the delete.
     */
    private boolean storeSchedule(final BWSchedule schedule, final int atServer) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                boolean result = true;

                // first remove all entries for this schedule
                result = result && scheduleEntryDao.deleteAll(
                        database, schedule.getOrgId(), schedule.getSuggested());

                // then re-insert all entries for this schedule
                BWOrganization organization =
                        organizationDao.findById(database, schedule.getOrgId());
                // This check runs after the delete, but returning false leaves the transaction
                // uncommitted, so the deleted entries come back.
                if (organization == null) {
                    return false;
                }
                // The && chain stops at the first false. For example, if the Tuesday save fails,
                // Wednesday to Sunday are never attempted and the whole transaction rolls back.
                result = result && scheduleDao.saveOrUpdate(
                        database, schedule, atServer);
                result = result && scheduleEntryDao.saveOrUpdate(
                        database, schedule.getOrgId(), schedule.getSuggested(), schedule.getMonday());
                result = result && scheduleEntryDao.saveOrUpdate(
                        database, schedule.getOrgId(), schedule.getSuggested(), schedule.getTuesday());
                result = result && scheduleEntryDao.saveOrUpdate(
                        database, schedule.getOrgId(), schedule.getSuggested(), schedule.getWednesday());
                result = result && scheduleEntryDao.saveOrUpdate(
                        database, schedule.getOrgId(), schedule.getSuggested(), schedule.getThursday());
                result = result && scheduleEntryDao.saveOrUpdate(
                        database, schedule.getOrgId(), schedule.getSuggested(), schedule.getFriday());
                result = result && scheduleEntryDao.saveOrUpdate(
                        database, schedule.getOrgId(), schedule.getSuggested(), schedule.getSaturday());
                result = result && scheduleEntryDao.saveOrUpdate(
                        database, schedule.getOrgId(), schedule.getSuggested(), schedule.getSunday());

                return result;
            }
        });
    }

    /**
     * Entries are deleted only if the schedule row delete returns true. A false from either call
     * rolls both back.
     */
    public boolean deleteSchedule(final BWSchedule schedule) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return scheduleDao.delete(database, schedule) &&
                        scheduleEntryDao.deleteAll(database, schedule.getOrgId(), schedule.getSuggested());
            }
        });
    }

    /**
     * Returns what the schedule DAO's findUnsynced yields for the atServer flag. Each schedule
     * gets its day entries and its organization attached before returning.
     */
    public List<BWSchedule> getSchedules(final boolean atServer) {
        return runReadTransaction(new ReadAction<List<BWSchedule>>() {
            @Override
            public List<BWSchedule> run() {
                List<BWSchedule> schedules = scheduleDao.findUnsynced(database, atServer);
                attachEntries(schedules);
                attachScheduleOrganizations(schedules);
                return schedules;
            }
        });
    }

    /**
     * Same attachment steps as getSchedules, but the rows come from the DAO's findAll for the
     * given flag.
     */
    public List<BWSchedule> getSuggestedSchedules(final boolean atServer) {
        return runReadTransaction(new ReadAction<List<BWSchedule>>() {
            @Override
            public List<BWSchedule> run() {
                List<BWSchedule> schedules = scheduleDao.findAll(database, atServer);
                attachEntries(schedules);
                attachScheduleOrganizations(schedules);
                return schedules;
            }
        });
    }

    /**
     * Looks up entries by the same organization id and suggested flag that storeSchedule writes
     * with. Each entry overwrites its weekday in the schedule via updateEntry.
     */
    private void attachScheduleEntries(BWSchedule schedule) {
        List<BWScheduleEntry> entries = scheduleEntryDao.findAll(
                database, schedule.getOrgId(), schedule.getSuggested());
        for (BWScheduleEntry entry : entries) {
            schedule.updateEntry(entry.getDayOfWeekId(), entry.getStart(), entry.getEnd(), entry.isActive());
        }
    }

    private void attachEntries(List<BWSchedule> schedules) {
        for (BWSchedule schedule : schedules) {
            attachScheduleEntries(schedule);
        }
    }

    private void attachScheduleOrganizations(List<BWSchedule> schedules) {
        for (BWSchedule schedule : schedules) {
            attachScheduleOrganization(schedule);
        }
    }

    private void attachScheduleOrganization(BWSchedule schedule) {
        schedule.setBwOrganisation(organizationDao.findById(database, schedule.getOrgId()));
    }

    // Vehicle //////////////////////////////////////////////////////////////////////////////////////

    public boolean saveVehicle(final BWVehicle vehicle) {
        // saveVehicle passes 0 and updateVehicle passes 1 as the status the vehicle DAO stores
        // with the row.
        int fromTripUpload = 0;
        return storeVehicle(vehicle, fromTripUpload);
    }

    public boolean updateVehicle(final BWVehicle vehicle) {
        int fromSettingsUpload = 1;
        return storeVehicle(vehicle, fromSettingsUpload);
    }

    private boolean storeVehicle(final BWVehicle vehicle, final int fromStatus) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return vehicleDao.saveOrUpdate(database, vehicle, fromStatus);
            }
        });
    }

    public BWVehicle getVehicle(final String label) {
        // A null or empty label returns null at once, without taking the lock.
        if (label == null || label.isEmpty()) {
            return null;
        }

        return runReadTransaction(new ReadAction<BWVehicle>() {
            @Override
            public BWVehicle run() {
                BWVehicle vehicle = vehicleDao.getVehicleByLabel(database, label);
                // A missing vehicle returns null with no class lookup.
                if (vehicle == null) return null;

                // The vehicle class is always resolved with the fixed region reference "US".
                String regionRef = "US";
                vehicle.setBwVehicleClass(vehicleClassDao.getVehicleClass(
                        database, vehicle.getVehicleClassId(), regionRef)
                );
                return vehicle;
            }
        });
    }

    public ArrayList<BWVehicle> getVehicles() {
        return runReadTransaction(new ReadAction<ArrayList<BWVehicle>>() {
            @Override
            public ArrayList<BWVehicle> run() {
                return vehicleDao.getUnsyncedVehicles(database);
            }
        });
    }

    /**
     * The boxed result is null, not false, when the database is closed or the DAO throws.
     */
    public Boolean hasVehicleClasses() {
        return runReadTransaction(new ReadAction<Boolean>() {
            @Override
            public Boolean run() {
                return vehicleClassDao.hasVehicleClasses(database);
            }
        });
    }

    public boolean saveVehicleClass(final BWVehicleClass vehicleClass) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return vehicleClassDao.saveOrUpdate(database, vehicleClass);
            }
        });
    }

    public ArrayList<BWVehicleClass> getVehicleClasses() {
        return runReadTransaction(new ReadAction<ArrayList<BWVehicleClass>>() {
            @Override
            public ArrayList<BWVehicleClass> run() {
                return vehicleClassDao.getAllVehicleClasses(database);
            }
        });
    }

    // Trip //////////////////////////////////////////////////////////////////////////////

    public Boolean hasTrips() {
        return runReadTransaction(new ReadAction<Boolean>() {
            @Override
            public Boolean run() {
                return tripDao.hasTrips(database);
            }
        });
    }

    /**
     * Only tripStatusStored (1) reaches the trip DAO. storeTrip accepts metaDataUpdated but never
     * passes it on.
     */
    public boolean saveTrip(final BWTrip trip) {
        int tripStatusStored = 1;
        int metaDataUpdated = 1;
        return storeTrip(trip, tripStatusStored, metaDataUpdated);
    }

    private boolean storeTrip(final BWTrip trip, final int tripStatusStored, final int metaDataUpdated) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return tripDao.saveOrUpdate(database, trip, tripStatusStored);
            }
        });
    }

    public boolean deleteTrip(final UUID tripId) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return tripDao.deleteByDriveId(database, tripId);
            }
        });
    }

    /**
     * Removal of trips relative to the cutoff is decided by the DAO's trimTrips.
     */
    public boolean deleteTripsBefore(final long startTimeMillis) {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return tripDao.trimTrips(database, startTimeMillis);
            }
        });
    }

    public boolean deleteDummyTrips() {
        return runWriteTransaction(new WriteAction() {
            @Override
            public boolean run() {
                return tripDao.deleteDummyTrips(database);
            }
        });
    }

    public BWTrip getTrip(final UUID tripId) {
        return runReadTransaction(new ReadAction<BWTrip>() {
            @Override
            public BWTrip run() {
                BWTrip trip = tripDao.getTrip(database, tripId);
                // Organizations are attached only when the trip exists, so a missing trip returns
                // null.
                if (trip != null)
                    attachTripOrganization(trip);

                return trip;
            }
        });
    }

    public List<BWTrip> getTrips(final long afterTimeMillis) {
        return runReadTransaction(new ReadAction<List<BWTrip>>() {
            @Override
            public List<BWTrip> run() {
                List<BWTrip> trips = tripDao.getRecentTrips(database, afterTimeMillis);
                attachTripOrganizations(trips);
                return trips;
            }
        });
    }

    private void attachTripOrganizations(List<BWTrip> trips) {
        for (BWTrip trip : trips) {
            attachTripOrganization(trip);
        }
    }

    private void attachTripOrganization(BWTrip trip) {
        // A trip can reference several organizations. Ids with no stored organization are skipped,
        // so the attached list can be shorter than the id list.
        for (int orgId : trip.getOrganizationIds()) {
            BWOrganization organization = organizationDao.findById(database, orgId);
            if (organization != null) trip.addOrganization(organization);
        }
    }

    // helpers //////////////////////////////////////////////////////////////////////////////////

    public void rebuildDatabase(int oldVersion, int newVersion) {
        Log.d("DatabaseService", "dropAndRecreateDB(update) from: " + oldVersion + " to " + newVersion);

        final int fromVersion = oldVersion;
        final int toVersion = newVersion;
        lock.writeLock().lock();
        boolean needToCloseTransaction = false;
        try {
            // Reopens a closed handle so the rebuild can still run.
            if (!database.isOpen())
                database = databaseHelper.getWritableDatabase();

            database.beginTransaction();
            // Set only after beginTransaction succeeds, so endTransaction in finally never runs
            // for a transaction that was never started.
            needToCloseTransaction = true;

            // DAO state is cleared before the tables are dropped and recreated, inside the same
            // transaction and lock.
            clearTables();

            databaseHelper.dropAndRecreate(database, fromVersion, toVersion);

            database.setTransactionSuccessful();

        } catch (RuntimeException e) {
            Diag.e("DatabaseService", "dropAndRecreateDB failed:", e);
            throw e;
        } finally {
            if (needToCloseTransaction)
                database.endTransaction();

            // Released in finally, so a rethrown exception does not leave the lock held.
            lock.writeLock().unlock();
        }
    }

    /**
     * Same steps as rebuildDatabase, but calls the helper's user-specific drop and recreate.
     */
    public void rebuildUserSpecificDatabase(int oldVersion, int newVersion) {
        Log.d("DatabaseService", "dropAndRecreateUserSpecificDB(update) from: " + oldVersion + " to " + newVersion);

        final int fromVersion = oldVersion;
        final int toVersion = newVersion;
        lock.writeLock().lock();
        boolean needToCloseTransaction = false;
        try {
            if (!database.isOpen())
                database = databaseHelper.getWritableDatabase();

            database.beginTransaction();
            needToCloseTransaction = true;

            clearTables();

            databaseHelper.dropAndRecreateUserSpecific(database, fromVersion, toVersion);

            database.setTransactionSuccessful();

        } catch (RuntimeException e) {
            Diag.e("DatabaseService", "dropAndRecreateUserSpecificDB failed:", e);
            throw e;
        } finally {
            if (needToCloseTransaction)
                database.endTransaction();

            lock.writeLock().unlock();
        }
    }

    /**
     * Calls clearCache or clear on six of the seven DAOs; tripDao is left alone. It takes no lock
     * itself, so only the rebuild methods run it under the write lock.
     */
    public void clearTables() {
        vehicleDao.clearCache();
        vehicleClassDao.clearCache();
        scheduleEntryDao.clear();
        scheduleDao.clear();
        groupDao.clearCache();
        organizationDao.clearCache();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // transactions
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private interface ReadAction<T> {
        /**
         * Returns the query result, which the caller receives unchanged unless the read fails.
         */
        T run();
    }

    private interface WriteAction {
        /**
         * Its boolean decides whether runWriteTransaction commits.
         */
        boolean run();
    }

    /**
     * Runs the action inside a SQLite transaction while holding the exclusive lock. Returns the
     * action's result, or false when the database is closed or the action throws.
     */
    private boolean runWriteTransaction(WriteAction action) {
        boolean result = false;

        lock.writeLock().lock();
        boolean needToCloseTransaction = false;
        try {
            if (!database.isOpen())
                return false;

            database.beginTransaction();
            needToCloseTransaction = true;

            result = action.run();

            // Without setTransactionSuccessful, endTransaction rolls back every DAO write the
            // action made.
            if (result)
                database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and swallowed. result keeps false when the action itself
            // threw.
            Diag.e("DatabaseService", "writeDbTransaction failed:", e);
        } finally {
            if (needToCloseTransaction)
                database.endTransaction();

            lock.writeLock().unlock();
        }

        return result;
    }

    /**
     * Uses only the shared lock, with no SQL transaction, so reads run concurrently with each
     * other but never alongside a write or close.
     */
    private <T> T runReadTransaction(ReadAction<T> action) {
        T result = null;

        lock.readLock().lock();
        try {
            if (database.isOpen())
                result = action.run();

        } catch (Exception e) {
            Diag.e("DatabaseService", "readDbTransaction failed", e);
        } finally {
            lock.readLock().unlock();
        }

        return result;
    }

    /**
     * Waits for in-flight reads and writes, then closes the shared handle. Afterwards, writes
     * return false and reads return null until initialize reopens it.
     */
    @Override
    public void close() {
        lock.writeLock().lock();
        try {
            database.close();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
