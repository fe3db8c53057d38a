/*
 * Sends user identity, profile properties and events to Mixpanel. init must run first, because it
 * stores the context and token that every other method uses. Each call fetches the MixpanelAPI
 * instance again from that context and token. Sign-in and sign-up identify the user by consumer
 * id. On logout the code tracks the event, switches identity to the upper-cased device id, flushes
 * and then resets. With no token, any method that checks enabled returns without sending.
 */
package com.talvolia.service;

import android.content.Context;
import android.util.Log;

import com.talvolia.common2.AppConfig;
import com.talvolia.common2.ComponentInitializer;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mivaren.context.Diag;
import com.zeekgps.bw.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics service.
 * <p/>
 * Sends tracking events to mixpanel analytics platform.
 */
public class AnalyticsService implements AppService {

    /**
     * Set only by init; every resource lookup and MixpanelAPI.getInstance call uses it.
     */
    private Context context;
    private String apiToken;
    /**
     * False before init, and afterwards true only when a non-empty token was found.
     */
    private boolean enabled = false;

    public void init(Context context) {
        Log.d("AnalyticsService", "initAnalyticsService");
        this.context = context;

        apiToken = AppConfig.getMixpanelToken(context);

        // A null or "" token leaves analytics disabled, so every guarded method becomes a no-op.
        enabled = (apiToken != null) && (apiToken.length() > 0);
    }

    /**
     * Writes the people profile for consumerId. Email is stored under the user id, email and name
     * keys. The drive-detection and schedule flags are stored as Boolean values.
     */
    public void setUserProperties(String consumerId, String email, String countryCode, boolean useSchedule, boolean isDriveDetectionManual) {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(context, apiToken);
        mp.getPeople().identify(String.valueOf(consumerId));
        mp.getPeople().set(context.getResources().getString(R.string.ck_user_id), email);
        mp.getPeople().set(context.getResources().getString(R.string.ck_version), "13.0.18100101");
        mp.getPeople().set(context.getResources().getString(R.string.property_email), email);
        mp.getPeople().set(context.getResources().getString(R.string.property_name), email);
        mp.getPeople().set(context.getResources().getString(R.string.country_code), countryCode);
        mp.getPeople().set(context.getResources().getString(R.string.analytics_manual_drive_detection), Boolean.valueOf(isDriveDetectionManual));
        mp.getPeople().set(context.getResources().getString(R.string.track_use_work_schedule), Boolean.valueOf(useSchedule));

        // Exactly one of the two ids is recorded. The device id is upper-cased when present;
        // otherwise the consumer id is stored instead.
        String deviceId = ComponentInitializer.getDeviceId();
        if (null != deviceId && !deviceId.isEmpty()) {
            String customerDeviceID = deviceId.toUpperCase();
            mp.getPeople().set(context.getResources().getString(R.string.device_id), customerDeviceID);
        } else {
            mp.getPeople().set(context.getResources().getString(R.string.consumer_id), consumerId);
        }
    }

    public void identifyUser() {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(this.context, apiToken);
        PreferenceStore store = SharedPreferenceStore.getInstance(this.context);
        // Prefers the stored consumer id. In the fallback, getDeviceId must return non-null,
        // because it is upper-cased without a check.
        if (store.contains("keyConsumerID")) {
            int id = store.getInt("keyConsumerID");
            mp.identify(String.valueOf(id));
        } else {
            mp.identify(ComponentInitializer.getDeviceId().toUpperCase());
        }
    }

    public void onSignIn(final String consumerId) {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(context, apiToken);
        mp.identify(consumerId);
        trackEventResId(R.string.track_sign_in);
    }

    /**
     * The logout event is tracked first, while still identified as the user. Then identity moves
     * to the device id, and the flush sends the queued events before reset runs last.
     * trackEventResId resolves its resource before checking enabled, so init must have run even
     * when analytics is disabled.
     */
    public void onLogout() {
        trackEventResId(R.string.track_logout);
        registerDeviceIdProperty();
        flush();
        reset();
    }

    /**
     * The upper-cased device id is registered as a super property, so later events carry it, and
     * is then used as the identity. A null device id leaves identity and properties unchanged.
     */
    private void registerDeviceIdProperty() {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(this.context, apiToken);
        try {
            String deviceId = ComponentInitializer.getDeviceId();
            if (deviceId != null) {
                deviceId = deviceId.toUpperCase();
                JSONObject properties = new JSONObject();
                properties.put(this.context.getResources().getString(R.string.device_id), deviceId);
                mp.registerSuperProperties(properties);
                mp.identify(deviceId);
            }
        } catch (JSONException e) {
            Diag.e("AnalyticsService", "registerDeviceIdSuperProperty KO ", e);
        }
    }

    /**
     * Identifies both the event stream and the people profile with consumerId, and stamps the
     * creation time as now before tracking the sign-up.
     */
    public void onSignUp(final String consumerId, final String consumerEmail) {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(context, apiToken);
        mp.identify(consumerId);
        mp.getPeople().identify(consumerId);
        mp.getPeople().set(context.getResources().getString(R.string.property_created), new Date());
        mp.getPeople().set(context.getResources().getString(R.string.property_email), consumerEmail);
        mp.getPeople().set(context.getResources().getString(R.string.property_name), consumerEmail);
        trackEventResId(R.string.track_sign_up);
    }

    public void setUseWorkScheduleProperty(Context activity, boolean setPreference) {
        if (!enabled) {
            return;
        }

        // A stored id of 0 is read as no user, and nothing is reported.
        String consumerId = String.valueOf(SharedPreferenceStore.getInstance(activity).getInt("keyConsumerID"));
        if (!consumerId.equals("0")) {
            MixpanelAPI mp = MixpanelAPI.getInstance(activity, apiToken);
            mp.getPeople().identify(consumerId);
            // Unlike setUserProperties, this stores the flag as the string "true" or "false". The
            // same value is also attached to the change event.
            mp.getPeople().set(activity.getResources().getString(R.string.track_use_work_schedule), String.valueOf(setPreference));

            JSONObject properties = new JSONObject();
            try {
                properties.put(activity.getResources().getString(R.string.track_use_work_schedule), String.valueOf(setPreference));
                trackEventResIdWithProperties(R.string.track_use_work_schedule_changed, properties);
            } catch (JSONException e) {
                Diag.e("AnalyticsService", "failed to set property on use work bwSchedule event:", e);
            }
        }
    }

    public void trackEvent(String eventId) {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(context, apiToken);
        mp.track(eventId);
    }

    /**
     * Resolves the string resource before trackEvent checks enabled, so context must already be
     * set.
     */
    public void trackEventResId(int eventId) {
        trackEvent(context.getResources().getString(eventId));
    }

    public void trackEventWithProperties(String eventId, JSONObject properties) {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(context, apiToken);
        mp.track(eventId, properties);
    }

    /**
     * Same resolution as trackEventResId, then tracks the event with the given properties.
     */
    public void trackEventResIdWithProperties(int eventId, JSONObject properties) {
        trackEventWithProperties(context.getResources().getString(eventId), properties);
    }

    public void flush() {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(context, apiToken);
        mp.flush();
    }

    private void reset() {
        if (!enabled) {
            return;
        }

        MixpanelAPI mp = MixpanelAPI.getInstance(context, apiToken);
        mp.reset();
    }

}
