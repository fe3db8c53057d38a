/*
 * Signs in and opens Register vehicle from Settings. It then opens the VIN scanner and checks that
 * the header's flash button turns the torch on and off while the camera stays open. Finally it
 * types a VIN on the list screen, adds it, and checks both the listed row and the stored identity
 * list. The camera flash feature, the camera permission and one camera are set up before sign-in,
 * so that the scanner can open a camera under Robolectric.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolia.AppRun;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.storage.SharedPreferenceStore;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zeekgps.bw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Register vehicle (38): the scanner screen opens and its flash button works the torch, and a VIN typed in is registered with the fleet and listed. */
@RunWith(RobolectricTestRunner.class)
public class VehicleIdentityListActivityTest {
    /**
     * The VIN used for typing, for the end of the row text and for the stored entry.
     */
    private static final String VIN = "1FTFW1ET5DFC10312";

    @After
    public void tearDown() {
        standin.backend.Backend.stop();
    }

    @Test
    public void scannerOpensAndATypedVinIsRegisteredAndListed() throws Exception {
        AppRun.startStandIns();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Registers camera 0 with default info, so that the scanner has a camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        Activity settings = AppRun.click(AppRun.signIn(), R.id.button_settings);
        Activity vehicles = AppRun.tap(settings, settings.getString(R.string.register_vehicle));
        assertEquals(VehicleIdentityListActivity.class, vehicles.getClass());

        Activity scanner = AppRun.click(vehicles, R.id.scan_button);
        assertEquals(VINScannerActivity.class, scanner.getClass());
        assertTrue(scanner.findViewById(R.id.barcode_scanner).isShown());
        assertNotNull(AppRun.find(scanner.getWindow().getDecorView(), scanner.getString(R.string.scan_vin_tip)));

        // The header's flash button switches the torch on and off while scanning goes on.
        final List<Boolean> torch = new ArrayList<>();
        DecoratedBarcodeView barcode = scanner.findViewById(R.id.barcode_scanner);
        // Records each torch switch in order, so the test can check both order and count.
        barcode.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override public void onTorchOn() { torch.add(true); }
            @Override public void onTorchOff() { torch.add(false); }
        });
        scanner.findViewById(R.id.header_right_button_frame).performClick();
        scanner.findViewById(R.id.header_right_button_frame).performClick();
        // Gives the torch switches time to reach the listener before the recorded list is checked.
        AppRun.settle(500);
        // Two clicks give on, then off.
        assertEquals(Arrays.asList(true, false), torch);
        // Switching the torch must not close the camera.
        assertFalse(barcode.getBarcodeView().isCameraClosed());

        // The list screen is still alive under the scanner, so typing and the add click go to it
        // directly.
        AppRun.type(vehicles, R.id.vin_edit_text, VIN);
        AppRun.click(vehicles, R.id.add_button);
        ViewGroup listed = vehicles.findViewById(R.id.vehicles_list_view);
        assertEquals(1, listed.getChildCount());
        // The row text ends with a space, a dash, a space and then the VIN.
        assertTrue(((TextView) listed.getChildAt(0).findViewById(R.id.vin_edit_text)).getText().toString().endsWith(" - " + VIN));
        // The identity is stored under keyVehicleIdentities_v2, and its first entry must hold the
        // typed VIN.
        assertEquals(VIN, SharedPreferenceStore.getInstance(vehicles).getObject("keyVehicleIdentities_v2", BWVehicleIdentity.List.class).get(0).getVin());
    }
}
