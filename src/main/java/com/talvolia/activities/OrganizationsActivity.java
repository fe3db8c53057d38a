/*
 * Shows the fleets the user belongs to, lets them leave one, and submits a join code. setupContent
 * lays out the header and asks OrganizationService to refresh groups if stale. Whether the refresh
 * succeeds or fails, it then runs LoadOrganizationsTask, which reads the list from DatabaseService
 * off the main thread and adds one card per organization. Leave and join requests go through
 * OrganizationService callbacks, and each callback does its UI work inside runIfCreated and hides
 * the loading dialog shown before the request. A successful join rebuilds the whole screen by
 * calling setupContent again.
 */
package com.talvolia.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.talvolia.common2.DialogHelper;
import com.talvolia.common2.OrganizationListener;
import com.talvolia.common2.StringListener;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.fragments.FleetHeaderFragment;
import com.talvolia.fragments.OrganizationDetailsFragment;
import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.SubHeaderFragment;
import com.talvolia.fragments.TextCardFragment;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.AccountService;
import com.talvolia.service.DatabaseService;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

import java.util.List;

public class OrganizationsActivity extends BaseFragmentActivity implements StringListener, OrganizationListener {

    /**
     * Set in setupContent and used later by leaveOrganization and submitJoinRequest, so those must
     * only run after content setup.
     */
    private OrganizationService organizationService;

    @Override
    protected void setupContent(final ServiceFactory services) {
        clearTopLayout();
        setHeaderFragment(HeaderFragment.newInstance(getResources().getString(R.string.fleets), true));
        clearScrollableLayout();
        setScrollableFragment(SubHeaderFragment.newWithBackground(false));
        setScrollableFragment(FleetHeaderFragment.newInstance());
        setScrollableFragment(SubHeaderFragment.newWithBackground(false));
        showLoadingDialog();
        this.organizationService = (OrganizationService)services.getService(2);
        // Both outcomes load from the local database, so a failed refresh still shows whatever
        // organizations are stored, and the loading dialog is dismissed by the task in either
        // case.
        this.organizationService.refreshGroupsIfStale(new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {
                new LoadOrganizationsTask().execute(new ServiceFactory[]{services});
            }

            @Override
            public void onFailure(String error) {
                new LoadOrganizationsTask().execute(new ServiceFactory[]{services});
            }
        });
        trackEvent(R.string.track_my_fleet);
    }

    @Override
    public void setUpViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    /**
     * Raw AsyncTask. doInBackground receives the ServiceFactory array passed to execute, and
     * onPostExecute receives the returned list and casts it back to List.
     */
    private class LoadOrganizationsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {

            return fetchOrganizations((ServiceFactory[])params);
        }

        @Override
        protected void onPostExecute(Object organizations) {

            showOrganizations((List)organizations);
        }

        protected List<BWOrganization> fetchOrganizations(ServiceFactory ...services) {
            // Only the first factory in the varargs array is used, and its service 15 is cast to
            // DatabaseService.
            DatabaseService databaseService = (DatabaseService)services[0].getService(15);
            return databaseService.getOrganizations();
        }

        protected void showOrganizations(final List<BWOrganization> organizations) {
            // The dialog is hidden outside runIfCreated, so its dismissal does not depend on
            // whether that runnable runs.
            hideLoadingDialog();
            runIfCreated(new Runnable() {
                @Override
                public void run() {
                    // Null and empty lists both get the single not-part-of-a-fleet message card
                    // instead of organization cards.
                    if (organizations == null || organizations.isEmpty()) {
                        TextCardFragment fragment = TextCardFragment.newInstance(getResources().getString(R.string.no_part_of_fleet_msg));
                        setScrollableFragment(fragment);
                    } else {
                        for (BWOrganization organization : organizations) {
                            OrganizationDetailsFragment fragment = OrganizationDetailsFragment.newInstance(organization);
                            setScrollableFragment(fragment);
                            // A spacer follows every organization card, including the last, so N
                            // organizations add 2N fragments.
                            SubHeaderFragment subHeader = SubHeaderFragment.newWithBackground(false);
                            setScrollableFragment(subHeader);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onOrganization(final BWOrganization organization) {
        // Asks for confirmation before leaving. Only the positive button calls leaveOrganization;
        // the negative listener is empty.
        DialogHelper.showConfirmDialog(this, getResources().getString(R.string.please_confirm),
                getResources().getString(R.string.do_you_want_to_leave_fleet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveOrganization(organization);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
    }

    public void leaveOrganization(BWOrganization organization) {
        showLoadingDialog();
        // On success the user sees an alert whose button pops this screen. On failure the
        // service's error string becomes the alert message and the screen stays open.
        organizationService.leaveOrganization(organization, new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        DialogHelper.showAlert(OrganizationsActivity.this,
                                getResources().getString(R.string.congratulations),
                                getResources().getString(R.string.successfully_left_fleet),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                                    }
                                }
                        );
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        DialogHelper.showAlert(OrganizationsActivity.this,
                                getResources().getString(R.string.something_went_wrong), error, null);
                    }
                });
            }
        });
    }

    @Override
    public void onResult(final String code) {
        // An empty code is ignored. Otherwise the join is sent at once if the account already has
        // valid fields. If it does not, the account is loaded first and checked again. A failed
        // load, or a second failed check, shows the account error instead of joining.
        if (!code.equals("")) {
            final AccountService accountService = (AccountService)getServices().getService(23);
            if (accountService.hasValidFields()) {
                submitJoinRequest(code);
            } else {
                showLoadingDialog();
                accountService.loadUserAccount(new AccountService.AccountCallback() {
                    @Override
                    public void onSuccess() {
                        runIfCreated(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after the reload, so this is the only recheck; there is no
                                // further retry.
                                if (accountService.hasValidFields()) {
                                    submitJoinRequest(code);
                                } else {
                                    hideLoadingDialog();
                                    showJoinError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final TTErrorContainer error) {
                        runIfCreated(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                showJoinError();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Callers hide the loading dialog before calling this; it only shows the alert.
     */
    public void showJoinError() {
        DialogHelper.showAlert(this, getResources().getString(R.string.error),
                getResources().getString(R.string.join_group_user_account_error), null);
    }

    public void submitJoinRequest(String code) {
        showLoadingDialog();
        this.organizationService.joinGroup(code, new OrganizationService.SyncCallback() {
            @Override
            public void onSuccess() {
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // Rebuilding through setupContent clears and re-adds all fragments,
                        // refreshes groups and reloads the list after the join.
                        setupContent(getServices());
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                // The error text from the service becomes the alert message unchanged.
                runIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        DialogHelper.showAlert(OrganizationsActivity.this,
                                getResources().getString(R.string.something_went_wrong), error, null);
                    }
                });
            }
        });
    }
}
