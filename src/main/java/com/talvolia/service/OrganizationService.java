/*
 * Keeps in-memory lists of the user's organizations, on-duty schedules and suggested schedules,
 * mirrors them in the local database, and brings both up to date from the FleetManager server
 * calls. init must run first: it sets the store and listener that every other method uses and
 * loads the three lists from the database. Server results arrive through QueryHandler or
 * CompletionListener callbacks; the database and list work then runs on BackgroundExecutor. Each
 * list is guarded by synchronizing on the list itself. Syncs are chained with organizations first,
 * because groups and schedules are kept only when their organization is already in the store.
 */
package com.talvolia.service;

import android.content.Context;
import android.util.SparseArray;

import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWSchedule.ScheduleStateEnum;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Group;
import com.mivaren.context.Organization;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.Schedule;
import com.mivaren.context.ScheduleOverride;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizationService implements AppService {

    private static final String TAG = "OrganizationService";

    /**
     * Set by init; a null store here makes every sync and override path fail, so init must be
     * called before them.
     */
    private DatabaseService store;
    private ScoreService listener;

    /**
     * Wall-clock milliseconds of the last complete organization-plus-schedule sync; 0 means none,
     * which makes the staleness check in refreshSchedulesIfStale always pass.
     */
    private long lastScheduleSyncTime = 0;
    /**
     * Same as lastScheduleSyncTime but for refreshGroupsIfStale.
     */
    private long lastGroupSyncTime = 0;

    /**
     * Non-suggested schedules, one per organization after a sync, sorted by organization; callers
     * get copies from the getters, never this list.
     */
    private final ArrayList<BWSchedule> onDutySchedules = new ArrayList<>();
    private final ArrayList<BWSchedule> suggestedSchedules = new ArrayList<>();
    private final ArrayList<BWOrganization> organizations = new ArrayList<>();

    /**
     * Failure codes are strings built from a step number and the server code, such as "10/7" or
     * "12-7", or a raw server message.
     */
    public interface SyncCallback {
        void onSuccess();
        void onFailure(String code);
    }

    /**
     * Returns a snapshot copy so callers can iterate it without holding the lock.
     */
    public ArrayList<BWSchedule> getOnDutySchedules() {
        synchronized (onDutySchedules) {
            return new ArrayList<>(onDutySchedules);
        }
    }

    /**
     * Returns the first suggested schedule for the organization, or null if none; the object
     * itself is returned, not a copy, so changes to it are seen by the list.
     */
    public BWSchedule getSuggestedSchedule(int orgId) {
        synchronized (suggestedSchedules) {
            for (BWSchedule schedule : suggestedSchedules) {
                if (schedule.getOrgId() == orgId) return schedule;
            }
        }
        return null;
    }

    public boolean hasOrganizations() {
        synchronized (organizations) {
            return !organizations.isEmpty();
        }
    }

    public ArrayList<BWOrganization> getOrganizations() {
        synchronized (organizations) {
            return new ArrayList<>(organizations);
        }
    }

    public boolean hasOnDutySchedules() {
        synchronized (onDutySchedules) {
            return !onDutySchedules.isEmpty();
        }
    }

    /**
     * Zeroing both sync times makes the next refresh call go to the server whatever the time
     * window.
     */
    public void clearAll() {
        synchronized (onDutySchedules) {
            onDutySchedules.clear();
        }
        synchronized (suggestedSchedules) {
            suggestedSchedules.clear();
        }
        synchronized (organizations) {
            organizations.clear();
        }
        lastScheduleSyncTime = 0;
        lastGroupSyncTime = 0;
    }

    /**
     * Both schedule lists come from the same store query; the flag picks suggested (true) or
     * on-duty (false) rows, and rows without an attached organization are dropped before sorting.
     */
    public void init(Context context, DatabaseService store, ScoreService listener) {
        this.store = store;
        this.listener = listener;
        synchronized (onDutySchedules) {
            onDutySchedules.clear();
            for (BWSchedule schedule: store.getSuggestedSchedules(false)) {
                if (schedule.getBwOrganisation() != null) {
                    onDutySchedules.add(schedule);
                }
            }
            Collections.sort(onDutySchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
        }
        synchronized (suggestedSchedules) {
            suggestedSchedules.clear();
            for (BWSchedule schedule: store.getSuggestedSchedules(true)) {
                if (schedule.getBwOrganisation() != null) {
                    suggestedSchedules.add(schedule);
                }
            }
            Collections.sort(suggestedSchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
        }
        synchronized (organizations) {
            organizations.clear();
            List<BWOrganization> orgs = store.getOrganizations();
            organizations.addAll(orgs);
            Collections.sort(organizations, BWOrganization.COMPARATOR_ORG);
        }

        // Clears two stored keys on every init, so any earlier values under them do not survive a
        // restart.
        PreferenceStore preferences = SharedPreferenceStore.getInstance(context);
        preferences.remove("keyOnDutyFlag");
        preferences.remove("keyTempOffUntil");
    }

    /**
     * Replaces the local organization set with the server's list; the callback runs on the
     * background thread once the list is rebuilt, or with code "10/" plus the server code on
     * failure.
     */
    void syncOrganizations(final SyncCallback callback) {
        FleetManager.QueryOrgs(new QueryHandler() {
            @Override
            public void Result(Object result) {
                handleOrganizations((ArrayList<Organization>) result);
            }

            public void handleOrganizations(final ArrayList<Organization> list) {
                Diag.i(TAG, "QueryOrgs OK: " + list.size() + " organizations");

                BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
                    @Override
                    public void run() {
                        // The whole delete-and-rebuild runs under the lock so readers never see a
                        // half-built list.
                        synchronized (organizations) {

                            // Delete other organizations
                            for (BWOrganization organization : organizations) {
                                boolean found = false;
                                for (Organization org : list) {
                                    if (org.Id() == organization.getId()) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    Diag.i(TAG, "Delete Organization: " + organization.getId());
                                    store.deleteOrganization(organization);
                                }
                            }

                            // Every server organization is saved again, so changed names or fields
                            // overwrite the stored copy.
                            organizations.clear();
                            for (Organization org: list) {
                                BWOrganization organization = new BWOrganization(org);
                                store.saveOrganization(organization);
                                organizations.add(organization);
                            }
                            Collections.sort(organizations, BWOrganization.COMPARATOR_ORG);
                        }

                        // Called outside the lock so the callback can read organizations without
                        // blocking.
                        if (callback != null) callback.onSuccess();
                    }
                });
            }

            @Override
            public void OnFail(int code, String error) {
                Diag.d(TAG, "QueryOrgs KO:" + error);
                if (callback != null) callback.onFailure(String.valueOf(10) + "/" + String.valueOf(code));
            }
        });
    }

    /**
     * Skips the server when the last successful sync is recent: longTimeOut allows 24 hours
     * (86400000 ms), otherwise 5 minutes (300000 ms). Example: with the short window and a sync
     * 200000 ms ago, 200000 < 300000, so the callback succeeds at once with no network call.
     */
    public void refreshSchedulesIfStale(final SyncCallback callback, boolean longTimeOut) {
        long delta = longTimeOut ? 86400000L : 300000L;
        if (System.currentTimeMillis() - lastScheduleSyncTime < delta) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Organizations are synced first because schedule sync keeps only schedules whose
        // organization is in the store.
        syncOrganizations(new SyncCallback() {
            @Override
            public void onSuccess() {
                syncSchedules(new SyncCallback() {
                    @Override
                    public void onSuccess() {
                        // The time is stamped only after both steps succeed, so any failure leaves
                        // the data stale and the next call retries.
                        lastScheduleSyncTime = System.currentTimeMillis();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String code) {
                        if (callback != null) {
                            callback.onFailure(code);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code) {
                if (callback != null) {
                    callback.onFailure(code);
                }
            }
        });
    }

    /**
     * Three server steps run in sequence: overrides, then on-duty schedules, then suggested
     * schedules through syncSuggestedSchedules; the callback gets the final outcome. Failure codes
     * are "12-" plus the server code for overrides and "13-" plus the code for schedules.
     */
    void syncSchedules(final SyncCallback callback) {
        FleetManager.GetScheduleOverrides(new QueryHandler() {
            @Override
            public void Result(Object result) {
                handleOverrides((ArrayList<ScheduleOverride>) result);
            }

            public void handleOverrides(final ArrayList<ScheduleOverride> overrides) {
                // Maps organization id to override type; if several overrides share an
                // organization the last one in the list wins.
                final SparseArray<String> votes = new SparseArray<>();
                for (ScheduleOverride override : overrides) {
                    int orgId = override.OrgId();
                    String state = override.Type();
                    // Overrides with a null or empty type are ignored, so that organization falls
                    // back to work hours below.
                    if ((state == null) || (state.isEmpty())) continue;
                    votes.put(orgId, state);
                }

                FleetManager.GetSchedules(new QueryHandler() {
                    @Override
                    public void Result(Object result) {
                        handleSchedules((ArrayList<Schedule>) result);
                    }

                    public void handleSchedules(final ArrayList<Schedule> list) {
                        Diag.i(TAG, "GetSchedules OK: " + list.size() + " schedules");

                        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {

                            @Override
                            public void run() {
                                // Delete schedules whose organization is no longer available
                                List<BWSchedule> currentSchedules = store.getSuggestedSchedules(false);
                                for (BWSchedule schedule : currentSchedules) {

                                    boolean found = false;
                                    for (Schedule sch : list) {
                                        int orgId = sch.OrgId();
                                        if ((orgId == schedule.getOrgId())
                                                && (store.getOrganization(orgId) != null)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        Diag.i(TAG, "Delete Schedule for Org: " + schedule.getOrgId());
                                        store.deleteSchedule(schedule);
                                    }
                                }

                                // The list is rebuilt from the server response alone; local edits
                                // not yet on the server are replaced.
                                synchronized (onDutySchedules) {
                                    onDutySchedules.clear();
                                    for (Schedule schedule : list) {
                                        int orgId = schedule.OrgId();
                                        BWOrganization organization = store.getOrganization(orgId);
                                        if (organization == null) {
                                            Diag.i(TAG, "Can't add Schedule for Org:" + orgId + " org not found");
                                            continue;
                                        }

                                        Diag.i(TAG, "Add Schedule for Org: " + orgId);

                                        // Schedules without an override vote use work hours; a
                                        // vote is turned into a state with FromString.
                                        ScheduleStateEnum state = ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS;
                                        String s = votes.get(orgId);
                                        if (s != null) {
                                            state = ScheduleStateEnum.FromString(s);
                                        }

                                        BWSchedule bwSchedule = new BWSchedule(schedule, false, state);
                                        bwSchedule.setBwOrganisation(organization);
                                        // Each rebuilt schedule is written to the database before
                                        // it goes into the list, so the database and memory hold
                                        // the same objects after the sync.
                                        store.saveSuggestedSchedule(bwSchedule);
                                        onDutySchedules.add(bwSchedule);
                                    }
                                    Collections.sort(onDutySchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
                                }

                                // Success is not reported here; it comes from
                                // syncSuggestedSchedules, so the callback fires only after both
                                // lists are rebuilt.
                                syncSuggestedSchedules(callback);
                            }
                        });
                    }

                    @Override
                    public void OnFail(int code, String error) {
                        Diag.d(TAG, "GetSchedules KO:" + error);
                        if (callback != null) {
                            callback.onFailure(String.valueOf(13) + "-" + String.valueOf(code));
                        }
                    }
                });
            }

            @Override
            public void OnFail(int code, String error) {
                Diag.d(TAG, "GetScheduleOverrides KO:" + error);
                if (callback != null) {
                    callback.onFailure(String.valueOf(12) + "-" + String.valueOf(code));
                }
            }
        });
    }

    /**
     * Same delete-and-rebuild as for on-duty schedules but for the suggested set, with every
     * schedule set to work hours and marked suggested; failure uses code "13-" plus the server
     * code.
     */
    private void syncSuggestedSchedules(final SyncCallback callback) {
        FleetManager.GetExpectedSchedules(new QueryHandler() {
            @Override
            public void Result(Object result) {
                handleExpectedSchedules((ArrayList<Schedule>) result);
            }

            public void handleExpectedSchedules(final ArrayList<Schedule> list) {
                Diag.i(TAG, "GetExpectedSchedules OK: " + list.size() + " schedules");

                BackgroundExecutor.execute(new BackgroundExecutor.Callback() {

                    @Override
                    public void run() {
                        // Delete suggested schedules whose organization is no longer available
                        List<BWSchedule> currentSchedules = store.getSuggestedSchedules(true);
                        for (BWSchedule schedule : currentSchedules) {

                            boolean found = false;
                            for (Schedule sch : list) {
                                int orgId = sch.OrgId();
                                if ((orgId == schedule.getOrgId())
                                        && (store.getOrganization(orgId) != null)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                Diag.i(TAG, "Delete Suggested Schedule for Org: " + schedule.getOrgId());
                                store.deleteSchedule(schedule);
                            }
                        }

                        // Entries for organizations not in the store are logged and skipped, so
                        // this list can be shorter than the server response.
                        synchronized (suggestedSchedules) {
                            suggestedSchedules.clear();
                            for (Schedule schedule : list) {
                                int orgId = schedule.OrgId();
                                BWOrganization organization = store.getOrganization(orgId);
                                if (organization == null) {
                                    Diag.i(TAG, "Can't add Suggested Schedule for Org:" + orgId + " org not found");
                                    continue;
                                }

                                Diag.i(TAG, "Add Suggested Schedule for Org: " + orgId);

                                BWSchedule bwSchedule = new BWSchedule(schedule, true, ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
                                bwSchedule.setBwOrganisation(organization);
                                store.saveSuggestedSchedule(bwSchedule);
                                suggestedSchedules.add(bwSchedule);
                            }
                            Collections.sort(suggestedSchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
                        }
                        // Runs after the lock is released, on the background thread.
                        if (callback != null) callback.onSuccess();
                    }
                });
            }

            @Override
            public void OnFail(int code, String error) {
                Diag.d(TAG, "GetExpectedSchedules KO:" + error);
                if (callback != null) {
                    callback.onFailure(String.valueOf(13) + "-" + String.valueOf(code));
                }
            }
        });
    }

    /**
     * Uses a fixed 5-minute window; organizations are synced first because syncGroups keeps only
     * groups of known organizations.
     */
    public void refreshGroupsIfStale(final SyncCallback callback) {
        long delta = 300000L;
        if (System.currentTimeMillis() - lastGroupSyncTime < delta) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        syncOrganizations(new SyncCallback() {
            @Override
            public void onSuccess() {
                syncGroups(new SyncCallback() {
                    @Override
                    public void onSuccess() {
                        // Stamped only on full success, so a failure means the next call syncs
                        // again.
                        lastGroupSyncTime = System.currentTimeMillis();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String code) {
                        if (callback != null) {
                            callback.onFailure(code);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code) {
                if (callback != null) {
                    callback.onFailure(code);
                }
            }
        });
    }

    /**
     * Groups are not kept in memory; the stored set is wiped and refilled from the server list.
     * Failure uses code "11-" plus the server code.
     */
    void syncGroups(final SyncCallback callback) {
        FleetManager.QueryGroups(new QueryHandler() {
            @Override
            public void Result(Object result) {
                handleGroups((ArrayList<Group>) result);
            }

            public void handleGroups(final ArrayList<Group> list) {
                Diag.i(TAG, "queryGroup OK: " + list.size() + " groups");

                BackgroundExecutor.execute(new BackgroundExecutor.Callback() {

                    @Override
                    public void run() {
                        // All groups are deleted before saving, so after a sync the store holds
                        // just the server groups whose organization is stored.
                        store.deleteAllGroups();
                        for (Group group : list) {
                            BWOrganization organization = store.getOrganization(group.OrgId());
                            if (organization != null) {
                                BWGroup bwg = new BWGroup(group);
                                bwg.setBwOrganisation(organization);
                                store.saveGroup(bwg);
                            }
                        }

                        if (callback != null) callback.onSuccess();
                    }
                });
            }

            @Override
            public void OnFail(int code, String error) {
                Diag.d(TAG, "getQueryGroup KO:" + error);
                if (callback != null) {
                    callback.onFailure(String.valueOf(11) + "-" + String.valueOf(code));
                }
            }
        });
    }

    /**
     * Runs organizations, groups and schedules in that order; the first failure stops the chain
     * and is passed on with 0 as the numeric code and the step's string code as the message. It
     * does not update either sync time.
     */
    private void syncAll(final CompletionListener completion) {
        syncOrganizations(new SyncCallback() {
            @Override
            public void onSuccess() {
                syncGroups(new SyncCallback() {
                    @Override
                    public void onSuccess() {
                        syncSchedules(new SyncCallback() {
                            @Override
                            public void onSuccess() {
                                if (completion != null) {
                                    completion.OnSuccess();
                                }
                            }

                            @Override
                            public void onFailure(String code) {
                                if (completion != null) {
                                    completion.OnFail(0, code);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code) {
                        if (completion != null) {
                            completion.OnFail(0, code);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code) {
                if (completion != null) {
                    completion.OnFail(0, code);
                }
            }
        });
    }

    /**
     * Joins a group with the given password, then pulls fresh data. A failed join reports "15-"
     * plus the server code.
     */
    public void joinGroup(String password, final SyncCallback callback) {
        FleetManager.JoinGroup(password, new CompletionListener() {
            @Override
            public void OnSuccess() {
                syncAll(new CompletionListener() {
                    @Override
                    public void OnSuccess() {
                        // On full sync success the score service's fetch time is reset.
                        listener.resetFetchTime();
                        if (callback != null) callback.onSuccess();
                    }

                    // The join has already succeeded at this point, so the caller is told success;
                    // zeroing both sync times makes the next refresh call sync again.
                    @Override
                    public void OnFail(int code, String error) {
                        lastGroupSyncTime = 0;
                        lastScheduleSyncTime = 0;
                        if (callback != null) callback.onSuccess();
                    }
                });
            }

            @Override
            public void OnFail(int code, String error) {
                Diag.d(TAG, "joinGroup KO:" + error);
                if (callback != null) {
                    callback.onFailure(String.valueOf(15) + "-" + String.valueOf(code));
                }
            }
        });
    }

    /**
     * Reads the organization's stored groups on a background thread, leaves them one by one, then
     * resyncs everything. Any failed leave stops the process and reports "20"; a failed resync
     * still reports success but zeroes the sync times.
     */
    public void leaveOrganization(final BWOrganization organization, final SyncCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                final List<BWGroup> orgGroups = store.getGroups(organization.getId());
                leaveGroups(orgGroups, new SyncCallback() {
                    @Override
                    public void onSuccess() {
                        syncAll(new CompletionListener() {
                            @Override
                            public void OnSuccess() {
                                if (callback != null) callback.onSuccess();
                            }

                            @Override
                            public void OnFail(int code, String error) {
                                lastGroupSyncTime = 0;
                                lastScheduleSyncTime = 0;
                                if (callback != null) callback.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        Diag.d(TAG, "leaveOrganization KO:" + error);
                        if (callback != null) callback.onFailure(String.valueOf(20));
                    }
                });
            }
        });
    }

    /**
     * Starts the sequential walk at the first group; an empty list succeeds at once.
     */
    private void leaveGroups(final List<BWGroup> groups, final SyncCallback callback) {
        leaveGroupAt(groups, 0, callback);
    }

    /**
     * Leaves one group per server call and recurses from its success callback, so calls never
     * overlap. The first failure ends the walk and passes on the server message; groups before
     * that index have already been left.
     */
    private void leaveGroupAt(final List<BWGroup> groups, final int index, final SyncCallback callback) {
        if (index < groups.size()) {
            FleetManager.LeaveGroup(groups.get(index).group(), new CompletionListener() {
                @Override
                public void OnSuccess() {
                    leaveGroupAt(groups, index + 1, callback);
                }

                @Override
                public void OnFail(int code, String error) {
                    Diag.d(TAG, "leaveGroup KO:" + error);
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } else {
            if (callback != null) callback.onSuccess();
        }
    }

    /**
     * Sends a panic alert and forwards its result; on failure the callback gets the server
     * message, not a numbered code.
     */
    public void sendPanicAlert(final SyncCallback callback) {
        Diag.i(TAG, "Send Alert...");

        FleetManager.SendAlert("PANIC", "PANIC", new CompletionListener() {
            @Override
            public void OnSuccess() {
                Diag.i(TAG, "Send Alert OK");
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void OnFail(int code, String error) {
                Diag.i(TAG, "Send Alert KO");
                if (callback != null) callback.onFailure(error);
            }
        });
    }

    /**
     * True if any on-duty schedule uses work hours; false when the list is empty.
     */
    public boolean hasWorkHoursSchedule() {
        synchronized (onDutySchedules) {
            for (BWSchedule schedule : onDutySchedules) {
                if (schedule.getState() == ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With no on-duty schedules every period counts as on duty; otherwise it is on duty if any
     * schedule reports an on-duty trip for start to end.
     */
    boolean isOnDutyBetween(long start, long end) {
        synchronized (onDutySchedules) {
            if (onDutySchedules.size() == 0) return true;
            for (BWSchedule schedule : onDutySchedules) {
                if (schedule.isOnDutyTrip(start, end)) return true;
            }
        }
        return false;
    }

    /**
     * Changes the state of an on-duty schedule and sends it to the server. It does nothing for a
     * null or suggested schedule, an unchanged state, or an organization missing from the store.
     */
    public void overrideSchedule(final BWSchedule schedule, final ScheduleStateEnum state) {
        if ((schedule == null) || schedule.getSuggested()) return;
        if (state == schedule.getState()) return;

        final BWOrganization organization = store.getOrganization(schedule.getOrgId());
        if (organization == null) return;

        // The state is set on the caller's object at once, before the background work, so readers
        // of that object see the new state even if the server call later fails.
        schedule.setState(state);
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                synchronized (onDutySchedules) {
                    // The first entry with the same organization id is swapped for this object; if
                    // none matches, the list is left as is.
                    for (int i = 0; i < onDutySchedules.size(); i++) {
                        if (onDutySchedules.get(i).getOrgId() == schedule.getOrgId()) {
                            onDutySchedules.set(i, schedule);
                            break;
                        }
                    }
                }
                // Saved locally before the server call, so the local change stays even when the
                // server rejects it.
                store.saveSchedule(schedule);

                CompletionListener callback = new CompletionListener() {
                    public void OnSuccess() {
                        Diag.d(TAG, "Override OK");
                        // The database is written a second time only after the server accepts the
                        // change.
                        store.saveSuggestedSchedule(schedule);
                    }

                    public void OnFail(int code, String error) {
                        Diag.d(TAG, "Override KO");
                    }
                };
                // Work hours is sent as clearing the override; any other state is sent as its
                // string form.
                if (state == ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS) {
                    Diag.d(TAG, "ClearScheduleOverride: " + organization.getName() + " / " + organization.getId());
                    FleetManager.ClearScheduleOverride(organization.organization(), callback);
                } else {
                    String st = state.toString();
                    Diag.d(TAG, "OverrideSchedule: " + organization.getName() + " / " + organization.getId() + " -> " + st);
                    FleetManager.OverrideSchedule(organization.organization(), st, callback);
                }
            }
        });
    }

    /**
     * Replaces an on-duty schedule in memory (suggested ones are not put into the list), saves it
     * locally, then pushes it to the server; only a server success writes it again with
     * saveSuggestedSchedule. A null schedule is ignored.
     */
    public void setSchedule(final BWSchedule schedule) {
        if (schedule == null) return;

        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {

                if (!schedule.getSuggested()) {
                    synchronized (onDutySchedules) {
                        for (int i = 0; i < onDutySchedules.size(); i++) {
                            if (onDutySchedules.get(i).getOrgId() == schedule.getOrgId()) {
                                onDutySchedules.set(i, schedule);
                                break;
                            }
                        }
                    }
                }
                store.saveSchedule(schedule);

                Diag.d(TAG, "SetSchedule...");
                FleetManager.SetSchedule(schedule.schedule(), new CompletionListener() {
                    @Override
                    public void OnSuccess() {
                        Diag.d(TAG, "SetSchedule OK");
                        store.saveSuggestedSchedule(schedule);
                    }

                    @Override
                    public void OnFail(int code, String error) {
                        Diag.d(TAG, "SetSchedule KO");
                    }
                });
            }
        });
    }
}
