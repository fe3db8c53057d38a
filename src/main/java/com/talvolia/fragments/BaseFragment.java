/*
 * Gives the app's fragments a common base. onCreateView inflates the layout that a subclass names
 * and, while an activity is attached, passes the inflated view and the application-wide
 * ServiceFactory to the subclass hook. The typed service getters fetch services from that same
 * factory by integer key and cast them. All but getAnalyticsService return null when no activity
 * is attached. One loading dialog, built when first needed, is shared by the show and hide
 * helpers. runOnUi and the touch-area helpers let subclasses hand work to the UI thread and widen
 * tap targets once layout is done.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvolia.activities.BaseFragmentActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.common2.LoadingDialog;
import com.talvolia.service.AccountService;
import com.talvolia.service.AnalyticsService;
import com.talvolia.service.ChatService;
import com.talvolia.service.IdentityService;
import com.talvolia.service.DatabaseService;
import com.talvolia.service.JobService;
import com.talvolia.service.OrganizationService;
import com.talvolia.service.ScoreService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.service.ThemeManager;
import com.talvolia.service.TripService;
import com.talvolia.service.VehicleService;
import com.talvolia.service.VinliService;
import com.zeekgps.bw.R;

public abstract class BaseFragment extends Fragment {
    @SuppressWarnings("unused")
    private long timestamp = 0;
    /**
     * Built on first show and set back to null by hideProgress. Whichever show method runs while
     * it is null picks the dialog's message, so a later call to the other show method reuses that
     * message.
     */
    private LoadingDialog progressDialog;
    /**
     * Reuses the current dialog and skips show() if it is already visible, so repeated calls do
     * not stack dialogs.
     */
    public void showProgress() {
        if(progressDialog == null)
            progressDialog = new LoadingDialog(getActivity());

        if(!progressDialog.isShowing())
            progressDialog.show();
    }
    /**
     * Uses the sync message only when it creates the dialog. If showProgress already built one,
     * that dialog and its message stay.
     */
    public void showSyncProgress() {
        if(progressDialog == null)
            progressDialog = new LoadingDialog(getActivity(), R.string.progress_dialog_message_synch);

        if(!progressDialog.isShowing())
            progressDialog.show();
    }
    /**
     * Dismisses and drops the dialog, so the next show call builds a new one. With no dialog, it
     * only resets the field.
     */
    public void hideProgress() {
        if(progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Needs an attached activity, because getActivity() is dereferenced without a check.
     */
    public BWApplication getBWApplication() {
        return (BWApplication)getActivity().getApplication();
    }

    public abstract int getLayoutResId();
    /**
     * Called from onCreateView right after inflation, and only when an activity is attached.
     * Subclasses bind their views here.
     */
    public abstract void onFragmentViewReady(ServiceFactory serviceFactory, View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        Activity activity = getActivity();
        // When detached, the bare inflated view is returned and the subclass hook is skipped.
        if (activity != null) {
            ServiceFactory factory = ServiceFactory.getInstance(activity.getApplicationContext());
            onFragmentViewReady(factory, view);
        }
        return view;
    }

    /**
     * Passes the runnable to the attached activity to be run on its UI thread.
     * Nothing happens while the fragment is not attached to an activity.
     */
    public void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            // Hosts of type BaseFragmentActivity receive the runnable through runIfCreated. Other
            // activities use the plain runOnUiThread.
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).runIfCreated(runnable);
            } else {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Returns null when getActivity() is null, and every getter below then returns null too.
     */
    public ServiceFactory getAppServices() {
        ServiceFactory factory = null;
        if (getActivity() != null)
            factory = ServiceFactory.getInstance(getActivity().getApplicationContext());
        return factory;
    }

    /**
     * Each typed getter here follows the same pattern. It gets the factory, asks it for the
     * service stored under a fixed integer key, and casts the result to the expected type.
     */
    public ChatService getChatService() {
        ChatService chatService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            chatService = (ChatService)appServices.getService(26);
        return chatService;
    }

    public ThemeManager getThemeService() {
        ThemeManager service = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            service = (ThemeManager)appServices.getService(29);
        return service;
    }

    public VinliService getVinliService() {
        VinliService vinliService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            vinliService = (VinliService)appServices.getService(28);
        return vinliService;
    }

    public AccountService getAccountService() {
        AccountService accountService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            accountService = (AccountService)appServices.getService(23);
        return accountService;
    }

    public TripService getTripService() {
        TripService tripService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            tripService = (TripService)appServices.getService(16);
        return tripService;
    }

    public OrganizationService getOrganizationService() {
        OrganizationService organizationService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            organizationService = (OrganizationService)appServices.getService(2);
        return organizationService;
    }

    public ScoreService getScoreService() {
        ScoreService scoreService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            scoreService = (ScoreService)appServices.getService(27);
        return scoreService;
    }

    public DatabaseService getDatabaseService() {
        DatabaseService databaseService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            databaseService = (DatabaseService)appServices.getService(15);
        return databaseService;
    }

    public VehicleService getVehicleService() {
        VehicleService vehicleService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            vehicleService = (VehicleService)appServices.getService(17);
        return vehicleService;
    }

    public IdentityService getIdentityService() {
        IdentityService identityService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            identityService = (IdentityService)appServices.getService(13);

        return identityService;
    }

    public JobService getJobService() {
        JobService jobService = null;
        ServiceFactory appServices = getAppServices();
        if (appServices != null)
            jobService = (JobService)appServices.getService(31);
        return jobService;
    }

    /**
     * Posting to touchArea defers the work until after layout, when its width and height are
     * known. A frame measured at 120x96 gives bounds (0,0,120,96), so any tap inside the frame is
     * forwarded to the button.
     */
    public void enlargeTouchArea(final ImageButton button, final View touchArea){
        touchArea.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                bounds.set(0, 0, touchArea.getWidth(), touchArea.getHeight());
                touchArea.setTouchDelegate( new TouchDelegate( bounds , button));
            }
        });
    }

    /**
     * Same deferred touch delegation as the ImageButton overload, applied to a TextView inside its
     * container.
     */
    public void enlargeTouchArea(final TextView button, final View touchArea) {
        touchArea.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                bounds.set(0, 0, touchArea.getWidth(), touchArea.getHeight());
                touchArea.setTouchDelegate( new TouchDelegate( bounds , button));
            }
        });
    }

    /**
     * Unlike the other getters, it calls getService directly on the factory, so it must only be
     * called while an activity is attached.
     */
    public AnalyticsService getAnalyticsService() {
        return (AnalyticsService)getAppServices().getService(25);
    }

}
