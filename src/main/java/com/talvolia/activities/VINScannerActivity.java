/*
 * Shows a VIN scanner fragment under a header whose right button exists only on devices with a
 * camera flash; loadData flips flashOn and keeps the button icon and the scanner's torch in step
 * with it.
 */
package com.talvolia.activities;

import com.talvolia.fragments.HeaderFragment;
import com.talvolia.fragments.VinScannerFragment;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

/*
    Scans a VIN with the camera; the header button toggles the flash when the device has one.
 */
public class VINScannerActivity extends BaseFragmentActivity {

    private HeaderFragment headerFragment;
    private VinScannerFragment scannerFragment;
    
    /**
     * Starts false, matching the light_on icon set in setupContent.
     */
    private boolean flashOn = false;

    @Override
    protected void setupContent(ServiceFactory services) {
        clearTopLayout();

        if (hasFlash()) {
            headerFragment = HeaderFragment.newInstance(getString(R.string.scan_a_vin), true, R.drawable.light_on);
        } else {
            headerFragment = HeaderFragment.newInstance(getString(R.string.scan_a_vin), true);
        }
        setHeaderFragment(headerFragment);

        clearMiddleLayout();
        scannerFragment = VinScannerFragment.newInstance();

        setMiddleFragment(scannerFragment);
    }

    @Override
    public void setUpViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void loadData() {
        // Without a flash there is no button and nothing changes. Example: the first call sets
        // flashOn true, shows light_off and turns the torch on; the second call reverts both.
        if (hasFlash()) {
            flashOn = !flashOn;
            // While on, the button shows light_off, and the torch follows the new state.
            headerFragment.setRightButton(flashOn ? R.drawable.light_off : R.drawable.light_on);
            scannerFragment.setTorchActive(flashOn);
        }
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera.flash");
    }
}
