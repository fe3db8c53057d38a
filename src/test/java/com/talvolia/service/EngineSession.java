package com.talvolia.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaren.context.EngineRig;
import com.talvolia.common.BWApplication;
import com.talvolia.storage.SharedPreferenceStore;

import org.robolectric.RuntimeEnvironment;

import java.util.function.UnaryOperator;

/**
 * A signed-in driver whose app has started the engine (BWApplication.startEngine, the stand-in
 * cloud reading the example data), ended by the app's log out.
 */
public class EngineSession {
    public static BWApplication login(String user, boolean manual) throws Exception {
        return login(user, manual, UnaryOperator.identity());
    }

    /** As login, with the cloud's data edited first. */
    public static BWApplication login(String user, boolean manual, UnaryOperator<String> data) throws Exception {
        BWApplication app = (BWApplication) RuntimeEnvironment.getApplication();
        EngineRig.device(data);
        SharedPreferenceStore.getInstance(app).putString("keyUsername", user);
        SharedPreferenceStore.getInstance(app).putString("keyPassword", "driver1");
        EngineRig.Got<Void> started = new EngineRig.Got<>();
        app.startEngine(manual, started);
        assertEquals(0, EngineRig.serve(started).code());
        // the engine-started broadcast registers the app's drive, location and telematics listeners
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    public static void logout() {
        ((BWApplication) RuntimeEnvironment.getApplication()).stopEngine();
        EngineRig.stopService();
    }

    @SuppressWarnings("unchecked")
    static <T extends AppService> T service(int id) {
        return (T) ServiceFactory.getInstance(RuntimeEnvironment.getApplication()).getService(id);
    }
}
