package com.talvolia.layer;

import static com.mivaren.context.EngineRig.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calroto.sdk.LayerClient;
import com.mivaren.context.Engine;
import com.talvolia.AppRun;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.datamodel.BWVehicleType;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.service.AccountService;
import com.talvolia.service.ChatService;
import com.talvolia.service.ServiceFactory;
import com.talvolia.storage.SharedPreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import standin.backend.Backend;

/**
 * A driver signed in to the stand-in backend, with chat started as the launcher starts it once the
 * fleet data (a client config that allows chat) is in.
 */
public class ChatRig {
    /** Signs the driver in (or registers a new one when firstName is given) and waits until chat is authenticated. */
    public static LayerClient start(String data, String firstName, String user, String password) throws Exception {
        Backend.start(Backend.PORT, data);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceStore.getInstance(app).putString("keyClientConfigs_v2", "{\"clientConfigs\":[{\"id\":\"ENABLE_MESSAGING\"}]}");
        AccountService accounts = (AccountService) ServiceFactory.getInstance(app).getService(23);
        final Object[] answer = new Object[1];
        class Done implements AccountService.SignInCallback, AccountService.RegisterCallback {
            public void onSuccess() { answer[0] = "ok"; }
            public void onFailure(TTErrorContainer error) { answer[0] = error; }
        }
        if (firstName != null) accounts.register(firstName, "Reyes", "+15550188", user, password, new Done());
        else accounts.signIn(user, password, new Done());
        until(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] == "ok");
        final ChatService chatService = chat();
        chatService.startChatAsync(app);
        until(() -> chatService.getLayerClient() != null && chatService.getLayerClient().isAuthenticated());
        return chatService.getLayerClient();
    }

    /**
     * Opens LauncherActivity with the intent for a driver who has set up the app before (tracking
     * allowed, vehicle chosen), runs it until it routes and finishes, and opens the screen on top
     * of those it started (the last one started).
     */
    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        AppRun.startStandIns();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Engine.MissingPermissions(app));
        SharedPreferenceStore.getInstance(app).putObject("keyVehicleType", new BWVehicleType("1", "Ford Transit 2019", 1));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        until(() -> {
            AppRun.runServices();
            return launcher.isFinishing();
        });
        Intent top = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(top.getComponent().getClassName()).asSubclass(Activity.class), top).setup();
    }

    /** Signs chat out as logging out does, and stops the backend. */
    public static void stop() {
        chat().stopChat();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.stop();
    }

    public static ChatService chat() {
        return (ChatService) ServiceFactory.getInstance(RuntimeEnvironment.getApplication()).getService(26);
    }
}
