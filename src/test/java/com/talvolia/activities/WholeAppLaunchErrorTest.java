/*
 * Makes loading the launch data fail by putting a socket on the backend's port that accepts and at
 * once closes every connection. It then checks that the error screen shows the connection failure
 * code. After restarting the backend, it expects the Launch button to carry on to the vehicle type
 * screen.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.talvolia.AppRun;
import com.zeekgps.bw.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/** Job 3: a launch step that fails shows its code, and the Launch button runs the launch again. */
@RunWith(RobolectricTestRunner.class)
public class WholeAppLaunchErrorTest {
    @After
    public void tearDown() {
        // Stops the backend after each test.
        Backend.stop();
    }

    @Test
    public void launchDataFailureShowsItsCodeAndLaunchRetries() throws Exception {
        AppRun.startStandIns();
        Activity screen = AppRun.signInForm();

        // The backend fails (its address answers nothing) before the launch data is loaded.
        Backend.stop();
        // Binding the backend's loopback port lets requests connect and then be dropped, rather
        // than being refused outright.
        ServerSocket down = new ServerSocket();
        down.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Backend.PORT));
        // The accept loop ends when down.close() makes accept throw.
        new Thread(() -> {
            try {
                while (true) down.accept().close();
            } catch (IOException closed) {
                // backend back
            }
        }).start();
        screen = AppRun.click(screen, R.id.location_allow_button);
        assertEquals(LaunchErrorActivity.class, screen.getClass());
        String code = ((TextView) screen.findViewById(R.id.text_view_error_code)).getText().toString();
        assertEquals("(Could not connect to the server)", code);

        // Closing first frees the port for the backend started next.
        down.close();
        AppRun.startStandIns();
        screen = AppRun.click(screen, R.id.lauch_button);
        assertEquals(VehicleTypeActivity.class, screen.getClass());
    }
}
